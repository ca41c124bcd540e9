package com.garradex.utils.cinqgooglemaps.pojo;

/**
 * Transit data for one step. Every field stays null until it is set, so readers must check each
 * one.
 */
public class CINQTransitDetailMap 
{
	/**
	 * Stops and times use one type each for both the arrival end and the departure end.
	 */
	private CINQArriveDepartStopMap arrivalStop   = null;
	private CINQArriveDepartTimeMap arrivalTime   = null;
	private CINQArriveDepartStopMap departStop    = null;
	private CINQArriveDepartTimeMap departTime    = null;
	private String                  headsign      = null;
	private CINQLineMap             line          = null;
	/**
	 * Boxed so that a missing count stays null and is not mistaken for zero. Unboxing it to int
	 * without a check throws NullPointerException.
	 */
	private Integer                 numStops      = null;
	
	/**
	 * @return the arrivalStop
	 */
	public CINQArriveDepartStopMap getArrivalStop() {
		return arrivalStop;
	}
	/**
	 * @param arrivalStop the arrivalStop to set
	 */
	public void setArrivalStop(CINQArriveDepartStopMap arrivalStop) {
		this.arrivalStop = arrivalStop;
	}
	/**
	 * @return the arrivalTime
	 */
	public CINQArriveDepartTimeMap getArrivalTime() {
		return arrivalTime;
	}
	/**
	 * @param arrivelTime the arrivalTime to set
	 */
	public void setArrivalTime(CINQArriveDepartTimeMap arrivelTime) {
		this.arrivalTime = arrivelTime;
	}
	/**
	 * @return the departStop
	 */
	public CINQArriveDepartStopMap getDepartStop() {
		return departStop;
	}
	/**
	 * @param departStop the departStop to set
	 */
	public void setDepartStop(CINQArriveDepartStopMap departStop) {
		this.departStop = departStop;
	}
	/**
	 * @return the departTime
	 */
	public CINQArriveDepartTimeMap getDepartTime() {
		return departTime;
	}
	/**
	 * @param departTime the departTime to set
	 */
	public void setDepartTime(CINQArriveDepartTimeMap departTime) {
		this.departTime = departTime;
	}
	/**
	 * @return the headsign
	 */
	public String getHeadsign() {
		return headsign;
	}
	/**
	 * @param headsign the headsign to set
	 */
	public void setHeadsign(String headsign) {
		this.headsign = headsign;
	}
	/**
	 * @return the line
	 */
	public CINQLineMap getLine() {
		return line;
	}
	/**
	 * @param line the line to set
	 */
	public void setLine(CINQLineMap line) {
		this.line = line;
	}
	/**
	 * @return the numStops
	 */
	public Integer getNumStops() {
		return numStops;
	}
	/**
	 * @param numStops the numStops to set
	 */
	public void setNumStops(Integer numStops) {
		this.numStops = numStops;
	}
	

}
