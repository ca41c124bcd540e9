/*
 * Builds the query for sending a report by adding id and report parameters, URL-encoded by
 * setElement, beside the default ones.
 */
package com.garradex.remoteapi.QueryParams;

/**
 * @name QueryParamsAPIReport
 * @description Request de l'api des reports
 */
public class QueryParamsAPIReport extends QueryParamsAPIDefault {

    public static enum Params {
        id, report
    }

    public void setId(String id) {
        setElement(Params.id.toString(), String.valueOf(id));
    }

    public void setReport(String report) {
        setElement(Params.report.toString(), String.valueOf(report));
    }
}
