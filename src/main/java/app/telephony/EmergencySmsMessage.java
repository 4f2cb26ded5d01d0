package app.telephony;

/**
 * One SMS of an alarm's distribution list: who it is for, the number it goes to and its text,
 * which the alarm completes with its time and place before sending.
 */
public class EmergencySmsMessage {

	private final String label;
	private final String mobile;
	private String messageText;

	public EmergencySmsMessage(String label, String mobile, String messageText) {
		this.label = label;
		this.mobile = mobile;
		this.messageText = messageText;
	}

	public String getLabel() {
		return label;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMessageText() {
		return messageText;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}
}
