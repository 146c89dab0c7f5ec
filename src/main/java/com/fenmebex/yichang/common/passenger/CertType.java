/*
 * Maps certificate types to the integer codes the passenger screens send and compare, and turns
 * codes or numeric strings back into types.
 */
package com.fenmebex.yichang.common.passenger;

public enum CertType {
	IDCard(0),
	Passport(1),
	Pass(2),
	TaiwanCard(3);



	private int value;

	CertType(int value) {
		this.value = value;
	}

	public static CertType parse(int value) {
		CertType type;
		switch (value) {
			case 0:
				type = IDCard;
				break;
			case 1:
				type = Passport;
				break;
			case 2:
				type = Pass;
				break;
			case 3:
				type = TaiwanCard;
				break;
			// Unknown codes fall back to IDCard rather than failing.
			default:
				type = IDCard;
				break;
		}
		return type;
	}

	public static CertType parse(String value) {
		return parse(Integer.parseInt(value));
	}

	public int value() {
		return value;
	}
}
