package app.chat.message.share;

import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSONObject;

import app.chat.attachment.BaseAttachment;

/**
 * A check-in ("punch") message: its picture, the check-in and activity titles, a description and
 * the activity page. The chat fills in the game (time) and the group name (extraInfo, also read as
 * groupName) it was shown in. Java, because callers use both setX() and property forms. Not a
 * picture message itself: its picture is held and loaded as a picture message's is.
 */
public class CustomPunchAttachment extends BaseAttachment {
    private final ImageAttachment picture = new ImageAttachment();
    private String punchTitle = "";
    private String activityTitle = "";
    private String description = "";
    private String activityUrl = "";
    private long time;
    private String extraInfo = "";

    public CustomPunchAttachment() {
        super("punch");
    }

    public String getPicUrl() {
        return picture.getPicUrl();
    }

    public Drawable getDisplayDrawable() {
        return picture.getDisplayDrawable();
    }

    public int getWidth() {
        return picture.getWidth();
    }

    public int getHeight() {
        return picture.getHeight();
    }

    public String getPunchTitle() {
        return punchTitle;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** The game the chat is about (kept in time). */
    public long getGameId() {
        return time;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getGroupName() {
        return extraInfo;
    }

    public void setGroupName(String groupName) {
        this.extraInfo = groupName;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = picture.toJsonObject();
        json.put("punch_title", punchTitle);
        json.put("activity_title", activityTitle);
        json.put("description", description);
        json.put("activity_url", activityUrl);
        return json;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        punchTitle = orEmpty(jsonObject.getString("punch_title"));
        activityTitle = orEmpty(jsonObject.getString("activity_title"));
        description = orEmpty(jsonObject.getString("description"));
        activityUrl = orEmpty(jsonObject.getString("activity_url"));
        picture.parseJson(jsonObject);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
