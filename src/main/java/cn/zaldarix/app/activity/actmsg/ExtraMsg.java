/*
 * Plain holder of a message's type, time and receiver id, all kept as strings, with getters,
 * setters and a toString that prints all three for logging.
 */
package cn.zaldarix.app.activity.actmsg;

public class ExtraMsg {

	private String type;
	/**
	 * Stored as text; no parsing or format check happens here.
	 */
	private String time;
	/**
	 *  receiver : 消息要接收的对象的ID
	 */
	private String receiver;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "ExtraMsg{" +
				"type='" + type + '\'' +
				", time='" + time + '\'' +
				", receiver='" + receiver + '\'' +
				'}';
	}
}
