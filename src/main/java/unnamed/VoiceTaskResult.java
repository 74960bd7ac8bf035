/*
 * Holds one parsed voice task reply: parse copies the JSON fields and strips the sourceApplication
 * parameter from the schema, and clear drops the main fields before the next task.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public final class VoiceTaskResult {
    private JSONObject json;
    private boolean routeNotFound;
    public boolean sessionFinished;
    public String sessionId;
    public String taskResult;
    public String taskType;
    private int total;
    public String voiceText;
    public String voiceTextEnd;
    public String keyword;
    public String schema;
    public String subTaskType;
    public String replyText;
    public String toReplyText;

    /**
     * A null source changes nothing. Missing string keys become "" except schema, which ends as
     * null; route_not_found counts only when exactly "1", and session_finished defaults to false.
     */
    public final void parse(JSONObject source) {
        if (source != null) {
            this.json = source;
            this.taskType = this.json.optString("task_type");
            this.keyword = this.json.optString("keyword", "");
            this.schema = this.json.optString("schema");
            this.voiceText = this.json.optString("voice_text");
            String routeNotFoundValue = this.json.optString("route_not_found");
            boolean notFound = !TextUtils.isEmpty(routeNotFoundValue) && routeNotFoundValue.equals("1");
            this.routeNotFound = notFound;
            this.total = this.json.optInt("total");
            this.taskResult = this.json.optString("task_result");
            this.subTaskType = this.json.optString("sub_task_type");
            this.sessionId = this.json.optString("session_id");
            this.voiceTextEnd = this.json.optString("voice_text_end");
            this.sessionFinished = this.json.optBoolean("session_finished", false);
            this.replyText = this.json.optString("reply_text");
            this.toReplyText = this.json.optString("to_reply_text");
            // 去掉schema中的sourceApplication参数
            String cleanedSchema = null;
            String schemaValue = this.schema;
            if (!TextUtils.isEmpty(schemaValue)) {
                int sourceIndex = schemaValue.indexOf("sourceApplication");
                if (sourceIndex < 0) {
                    cleanedSchema = schemaValue;
                } else {
                    // Removes the parameter and its trailing &, e.g. a?x=1&sourceApplication=s&y=2
                    // gives a?x=1&y=2; as the last parameter, a?x=1&sourceApplication=s gives
                    // a?x=1 by dropping the separator before it.
                    int ampIndex = schemaValue.indexOf("&", sourceIndex);
                    cleanedSchema = schemaValue.substring(0, sourceIndex);
                    if (ampIndex > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(cleanedSchema);
                        stringBuilder.append(schemaValue.substring(ampIndex + 1));
                        cleanedSchema = stringBuilder.toString();
                    } else if (cleanedSchema.endsWith("&") || cleanedSchema.endsWith("?")) {
                        cleanedSchema = cleanedSchema.substring(0, sourceIndex - 1);
                    }
                }
            }
            this.schema = cleanedSchema;
        }
    }

    /**
     * Only json, taskType, keyword, schema and voiceText are reset; the other fields keep the
     * previous reply's values.
     */
    public final void clear() {
        this.json = null;
        this.taskType = null;
        this.keyword = null;
        this.schema = null;
        this.voiceText = null;
    }

    /**
     * Needs a prior parse with a non-null source, because json is null at first and after clear.
     */
    public final JSONObject getSubObject(String key) {
        return this.json.optJSONObject(key);
    }
}
