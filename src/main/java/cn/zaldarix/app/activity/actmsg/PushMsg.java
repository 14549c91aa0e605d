/*
 * Serializable record of one push message, stored through PushMsgDao and passed in Bundles between
 * PushMsgServer and the detail screen. id identifies the message for lookups and duplicate checks.
 * receiver is either "all" or one user's id. readStatus moves from 0 to 1 when the message is
 * opened.
 */
package cn.zaldarix.app.activity.actmsg;

import java.io.Serializable;
import java.util.Date;

public class PushMsg implements Serializable {
    /**
     * Queried as the ID column; insertMsg will not store a second row with the same id.
     */
    private String id;
    /**
     * Kept as text, and left null when the incoming notification id is 0 or below.
     */
    private String notificationId;
    private String type;
    private String title;
    private String content;
    private String url;
    /**
     * Message lists are sorted by this date, newest first.
     */
    private Date receiveDate;
    /**
     * "all" marks a broadcast; any other value is compared with the logged-in user's id in queries
     * and before opening the detail.
     */
    private String receiver;
    /**
     * 0:未读消息
     * 1:已读消息
     * 默认0:新插入的消息时,默认为未读
     */
    private int readStatus;

    /**
     * Sets every field at once. The no-argument constructor below leaves the object fields null
     * and readStatus 0, and insertMsg then fills them with setters.
     */
    public PushMsg(String id, String notificationId, String type, String title, String content, String url, Date receiveDate, String receiver, int readStatus) {
        this.id = id;
        this.notificationId = notificationId;
        this.type = type;
        this.title = title;
        this.content = content;
        this.url = url;
        this.receiveDate = receiveDate;
        this.receiver = receiver;
        this.readStatus = readStatus;
    }

    public PushMsg() {

    }


    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(Date receiveDate) {
        this.receiveDate = receiveDate;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    @Override
    public String toString() {
        return "PushMsg{" +
                "id='" + id + '\'' +
                ", notificationId='" + notificationId + '\'' +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", receiveDate=" + receiveDate +
                ", receiver='" + receiver + '\'' +
                ", readStatus=" + readStatus +
                '}';
    }
}
