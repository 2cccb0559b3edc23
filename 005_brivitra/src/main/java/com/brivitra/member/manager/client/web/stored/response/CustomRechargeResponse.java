/*
 * Holds one custom recharge entry for a web response: an id, a byte-valued setting and its display
 * text. Equality, hashing and the string form are all built from these three fields, read through
 * the getters. A null field counts as a value of its own.
 */
package com.brivitra.member.manager.client.web.stored.response;

/**
 * 自定义充值响应数据
 */
public class CustomRechargeResponse {

	private Long id;
	
	private Byte customRecharge;
	
	private String customRechargeText;

	public Long getId() {
		return id;
	}

	public Byte getCustomRecharge() {
		return customRecharge;
	}

	public String getCustomRechargeText() {
		return customRechargeText;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setCustomRecharge(Byte customRecharge) {
		this.customRecharge = customRecharge;
	}

	public void setCustomRechargeText(String customRechargeText) {
		this.customRechargeText = customRechargeText;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof CustomRechargeResponse)) return false;
		final CustomRechargeResponse other = (CustomRechargeResponse) o;
		// The canEqual check lets a subclass that overrides canEqual refuse equality with a plain
		// instance, so a.equals(b) and b.equals(a) still agree.
		if (!other.canEqual((Object) this)) return false;
		final Object this$id = this.getId();
		final Object other$id = other.getId();
		// Null-safe comparison: two null ids are equal, while one null and one non-null id are
		// not; the same pattern repeats for the other two fields.
		if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
		final Object this$customRecharge = this.getCustomRecharge();
		final Object other$customRecharge = other.getCustomRecharge();
		if (this$customRecharge == null ? other$customRecharge != null : !this$customRecharge.equals(other$customRecharge))
			return false;
		final Object this$customRechargeText = this.getCustomRechargeText();
		final Object other$customRechargeText = other.getCustomRechargeText();
		if (this$customRechargeText == null ? other$customRechargeText != null : !this$customRechargeText.equals(other$customRechargeText))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof CustomRechargeResponse;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		// Starts at 1, then for each field multiplies by 59 and adds the field's hash, or 43 when
		// it is null; with all fields null this gives ((1*59+43)*59+43)*59+43 = 357642. It uses
		// the same fields as equals, so equal objects hash alike.
		int result = 1;
		final Object $id = this.getId();
		result = result * PRIME + ($id == null ? 43 : $id.hashCode());
		final Object $customRecharge = this.getCustomRecharge();
		result = result * PRIME + ($customRecharge == null ? 43 : $customRecharge.hashCode());
		final Object $customRechargeText = this.getCustomRechargeText();
		result = result * PRIME + ($customRechargeText == null ? 43 : $customRechargeText.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Null fields print as "null".
		return "CustomRechargeResponse(id=" + this.getId() + ", customRecharge=" + this.getCustomRecharge() + ", customRechargeText=" + this.getCustomRechargeText() + ")";
	}
	
}
