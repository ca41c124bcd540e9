/*
 * Contract for recording a query together with the Pojo it fills, and for reading every recorded
 * pair back as a map keyed by APIFunction.
 */
package com.garradex.interfaces;

import com.garradex.model.pojo.Pojo;
import com.garradex.remoteapi.QueryParams.APIFunction;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIDefault;

import java.util.Map;

public interface QueryJSON {
	void setQueryAndPojo( QueryParamsAPIDefault query, Pojo pojo );
	Map<APIFunction, Map<QueryParamsAPIDefault, Pojo>> getQueryAndPojo();
}
