/*
 * Extracts subscribeBaseUrl from a response nested as content, then constants, then
 * subscribeBaseUrl, with one class per level. Each level catches its own JSONException, prints it
 * and leaves its child null. A missing content or constants object therefore shows up as null from
 * the matching getter, not as an exception, so callers must null-check at every step.
 */
package com.garradex.model.pojo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSuscribeUrlPojo {

	private ContentPojo contentPojo;

	public GetSuscribeUrlPojo(JSONObject jsonObject) {
		super();

		this.contentPojo = null;

		try {
			JSONObject content = jsonObject.getJSONObject("content");
			this.contentPojo = new ContentPojo(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ContentPojo getContentPojo() {
		return contentPojo;
	}

	public class ContentPojo {

		private ConstantePojo constantePojo;

		public ContentPojo(JSONObject jsonObject) {
			super();
			this.constantePojo = null;

			try {
				JSONObject constante = jsonObject.getJSONObject("constants");
				this.constantePojo = new ConstantePojo(constante);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public ConstantePojo getConstantePojo() {
			return constantePojo;
		}
	}

	public class ConstantePojo {

		private String subscribeBaseUrl;

		public ConstantePojo(JSONObject jsonObject) {
			super();
			this.subscribeBaseUrl = null;

			try {
				// An absent key keeps the null assigned just above.
				this.subscribeBaseUrl = jsonObject.has("subscribeBaseUrl") ? jsonObject.getString("subscribeBaseUrl") : subscribeBaseUrl;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		public String getSubscribeBaseUrl() {
			return subscribeBaseUrl;
		}

	}

}
