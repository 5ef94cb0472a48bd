/*
 * Posts one batch of tracking events to an event URL in the background, then decides whether to
 * keep the event locally. When type is nonzero and the post fails, the single event object passed
 * in is handed to CkEventTool.setOlEvent. The array is what gets sent, and the separate object is
 * what gets saved.
 */
package com.ck.sdk.utils.net;

import android.content.Context;

import com.ck.sdk.database.CkEventTool;
import com.ck.sdk.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

 class  EventPostTask  extends ChildThreadAsyncTask< Void,  Void,  JSONObject> {
    private final int type;
    private final String eventUrl;
    private final JSONArray array;
    private final JSONObject jsonObject;

    EventPostTask(final Context context, final int type, final String eventUrl,
                         final JSONArray array, final JSONObject jsonObject) {
        super(context);
        this.type = type;
        this.eventUrl = eventUrl;
        this.array = array;
        this.jsonObject = jsonObject;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        LogUtil.iT("SubmitExtraDataUtil", "埋点事件上传type=" + type);
        return HttpPostUtil.doHttpPostReturnJsonObjects(context, eventUrl, array.toString());
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        // Type 0 events are never saved. optInt returns 0 when "resultCode" is missing or not a
        // number, so a reply without that key counts as accepted, while a null reply triggers the
        // save.
        if (type != 0) {
            if (result == null || result.optInt("resultCode") != 0) {
                CkEventTool.setOlEvent(jsonObject);
            }
        }
    }

}
