/*
 * Plain holder for three strings. note starts as an empty string, while label and caption start as
 * null.
 */
package app.model3;

public class Labels {

	private String label;
	private String caption;
	private String note = "";

	public String getNote() {
		return note;
	}

	public String getCaption() {
		return caption;
	}

	public String getLabel() {
		return label;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
