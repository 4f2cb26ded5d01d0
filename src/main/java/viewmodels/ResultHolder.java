/*
 * Carries either an Integer value or a Labels payload, depending on which constructor is used; the
 * other stays null.
 */
package viewmodels;

import app.model3.Labels;

public class ResultHolder {
	private Integer value;
	private Labels payload;

	public ResultHolder(Integer value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}

	public Labels getPayload() {
		return payload;
	}

	public ResultHolder(Labels payload) {
		this.payload = payload;
	}
}
