package com.garradex.utils;

import java.util.Timer;
import java.util.TimerTask;

public class ExceptionTimeOut extends TimerTask {

	//Tempo em milissegundos ate o timeout.
	private long millisTime;
	
	//Thread para tratar e realizar timeout da requisicao.
	private Timer timer;

	//Listener.
	private OnTimeOut timeOut;
	
	public ExceptionTimeOut(long millisTime, OnTimeOut timeOut){
		this.millisTime = millisTime;
		this.timeOut = timeOut;
	}
	
	@Override
	public void run() {
		// Runs on the Timer's own thread, not on the caller's thread.
		timeOut.onFinishTimeOut();
		// Cancelling the Timer ends its thread after this single run.
		timer.cancel();
	}
	
	public void startTimeout(){
		// Only the first call schedules the task. timer stays set after cancelTimeout, so later
		// calls do nothing and each object times out at most once.
		if(timer == null){
			timer = new Timer();
			timer.schedule(this, millisTime);
		}
	}
	
	public void cancelTimeout(){
		if(timer != null){
			timer.cancel();
		}
	}

	public interface OnTimeOut{
		public void onFinishTimeOut();
	}
	
}
