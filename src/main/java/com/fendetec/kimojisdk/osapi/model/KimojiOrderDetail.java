/*
 * Order record with getters only: there are no setters and no constructor that takes values, so
 * the fields stay null unless reflection fills them. The diamond counts, status and confirm are
 * Integer, not int, so each can be null, and callers must check before unboxing.
 */
package com.fendetec.kimojisdk.osapi.model;

public class KimojiOrderDetail {

	private String user_uuid;
	private String order_uuid;
	private String item_description;
	private Integer premium_diamond;
	private Integer free_diamond;
	/**
	 * Stored as a field of its own; no code here works it out from the premium and free counts.
	 */
	private Integer total_diamond;
	private Integer order_status;
	private Integer confirm;
	private String created;


	@Override
	public String toString() {
		// Puts order_uuid first rather than following field order; a null field prints as "null".
		return "KimojiOrderDetail{" +
				"order_uuid='" + order_uuid + '\'' +
				", item_description='" + item_description + '\'' +
				", user_uuid=" + user_uuid +
				", premium_diamond=" + premium_diamond +
				", free_diamond=" + free_diamond +
				", total_diamond=" + total_diamond +
				", order_status=" + order_status +
				", confirm=" + confirm +
				", created='" + created + '\'' +
				'}';
	}


	public String getUser_uuid() {
		return user_uuid;
	}

	public String getOrder_uuid() {
		return order_uuid;
	}

	public String getItem_description() {
		return item_description;
	}

	public Integer getPremium_diamond() {
		return premium_diamond;
	}

	public Integer getFree_diamond() {
		return free_diamond;
	}

	public Integer getTotal_diamond() {
		return total_diamond;
	}

	public Integer getOrder_status() {
		return order_status;
	}

	public Integer getConfirm() {
		return confirm;
	}

	public String getCreated() {
		return created;
	}
}
