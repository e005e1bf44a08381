/*
 * Holds one income record and turns its raw values into display values. getNumber formats the
 * stored amount, getPayType maps the payment code (or, when it is null, a status of 0) to a label,
 * and getIconType picks a normal or disabled icon by payment code and status. getUiType returns 1,
 * while TheDayTitle returns 0, so Model users can tell a record row from a day header.
 */
package com.drarilor.business.store.bean;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.utils.Util;

import java.io.Serializable;

public class IncomeVo implements Model, Serializable {

	private String title; // 标题
	private String incomeType;
	private String payType; // 支付类型
	
	/**
	 * getIconType treats 0, 1 and 2 as settled and any other value, or null, as disabled.
	 */
	private Integer status;
	private String remark; // 描述
	/**
	 * Kept as the raw string; getNumber formats it on each read.
	 */
	private String number; // 金额

	private String createTime;

	private String incomeTime; // 时间
	private String orderNum; // 订单号
	
	private String cashierName;
	
	private String subRemark;
	
	private String subCreateTime;
	
	
	public String getSubCreateTime() {
		return subCreateTime;
	}

	public void setSubCreateTime(String subCreateTime) {
		this.subCreateTime = subCreateTime;
	}

	public String getCashierName() {
		return cashierName;
	}

	public void setCashierName(String cashierName) {
		this.cashierName = cashierName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIncomeType() {
		return incomeType;
	}

	public void setIncomeType(String incomeType) {
		this.incomeType = incomeType;
	}

	/**
	 * A null amount or a non-numeric one such as "abc" makes parsing throw, and the catch leaves
	 * the result at "0.00". A parsed value is formatted by Util.GetPrice.
	 */
	public String getNumber() {
		String price = "0.00";
		try {
			price = Util.GetPrice(Double.valueOf(Double.parseDouble(number)));
		} catch (Exception e) {
		}
		return price;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIncomeTime() {
		return incomeTime;
	}

	public void setIncomeTime(String incomeTime) {
		this.incomeTime = incomeTime;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	/**
	 * Known codes map to fixed labels, and "weixinpay" and "wft_pay" share one label. When payType
	 * is null, only a status of 0 gets its own label. An unknown code, or null with any other
	 * status, gets the default label at the end.
	 */
	public String getPayType() {

		if (payType != null) {
			if (payType.equals("tenpay")) {
				return "财付通";
			}
			if (payType.equals("weixinpay")) {
				return "微信付款";
			}
			if (payType.equals("unionpay")) {
				return "银联付款";
			}
			if (payType.equals("alipay")) {
				return "支付宝付款";
			}
			if (payType.equals("merchantpay")) {
				return "商家会员付款";
			}
			if (payType.equals("balance")) {
				return "平台会员付款";
			}
			if (payType.equals("wft_pay")) {
				return "微信付款";
			}
			if (payType.equals("supermarkt_cash")) {
				return "现金付款";
			}
			if (payType.equals("supermarkt_alibarcode")) {
				return "超市扫条形码支付宝付款";
			}
			if (payType.equals("supermarkt_wxbarcode")) {
				return "超市扫条形码微信付款";
			}
		}else{
			if (status == 0) {
				return "未结账";
			}
		}
		return "其他付款";
	}

	/**
	 * Unboxes the Integer status into the int return value.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSubRemark() {
		return subRemark;
	}

	public void setSubRemark(String subRemark) {
		this.subRemark = subRemark;
	}

	/**
	 * A null payType or an unknown code keeps the balance icon. For example, "alipay" with status
	 * 1 gives alipay_pay, while "alipay" with status 3 or null gives iocn_alipay_disabled_pay.
	 */
	public int getIconType() {
		int defaultIcon = R.drawable.balance_pay;
		if (payType != null) {
			if(status != null && (status == 1||status == 2 || status == 0)){
				//交易成功后的支付方式
				if (payType.equals("tenpay")) {
					defaultIcon = R.drawable.balance_pay;
				}else if (payType.equals("weixinpay")) {
					defaultIcon = R.drawable.wechat_pay;
				}else if (payType.equals("unionpay")) {
					defaultIcon = R.drawable.balance_pay;
				}else if (payType.equals("alipay")) {
					defaultIcon = R.drawable.alipay_pay;
				}else if (payType.equals("merchantpay")) {
					defaultIcon = R.drawable.business_vip_pay;
				}else if (payType.equals("balance")) {
					defaultIcon = R.drawable.terrace_vip_pay;
				}else if (payType.equals("wft_pay")) {
					defaultIcon = R.drawable.wechat_pay;
				}else if (payType.equals("supermarkt_cash")) {
					defaultIcon = R.drawable.money_pay;
				}else if (payType.equals("supermarkt_alibarcode")) {
					defaultIcon = R.drawable.alipay_pay;
				}else if (payType.equals("supermarkt_wxbarcode")) {
					defaultIcon = R.drawable.wechat_pay;
				}
			}else{
				if (payType.equals("tenpay")) {
					defaultIcon = R.drawable.icon_balance_disabled_pay;
				}else if (payType.equals("weixinpay")) {
					defaultIcon = R.drawable.iocn_wechat_disabled_pay;
				}else if (payType.equals("unionpay")) {
					defaultIcon = R.drawable.icon_balance_disabled_pay;
				}else if (payType.equals("alipay")) {
					defaultIcon = R.drawable.iocn_alipay_disabled_pay;
				}else if (payType.equals("merchantpay")) {
					defaultIcon = R.drawable.iocn_vip_disabled_pay;
				}else if (payType.equals("balance")) {
					defaultIcon = R.drawable.iocn_vip_disabled_pay;
				}else if (payType.equals("wft_pay")) {
					defaultIcon = R.drawable.iocn_wechat_disabled_pay;
				}else if (payType.equals("supermarkt_cash")) {
					defaultIcon = R.drawable.iocn_money_disabled_pay;
				}else if (payType.equals("supermarkt_alibarcode")) {
					defaultIcon = R.drawable.iocn_alipay_disabled_pay;
				}else if (payType.equals("supermarkt_wxbarcode")) {
					defaultIcon = R.drawable.iocn_wechat_disabled_pay;
				}
			}
		}
		return defaultIcon;
	}

	@Override
	public String toString() {
		// Prints the raw payType and number rather than the mapped label and formatted amount, and
		// leaves out cashierName, subRemark and subCreateTime.
		return "IncomeVo [title=" + title + ", incomeType=" + incomeType
				+ ", payType=" + payType + ", status=" + status + ", remark="
				+ remark + ", number=" + number + ", createTime=" + createTime
				+ ", incomeTime=" + incomeTime + ", orderNum=" + orderNum + "]";
	}

	@Override
	public int getUiType() {
		return 1;
	}

}
