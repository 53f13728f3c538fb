/*
 * Holds one order record as Serializable fields: order and station identifiers, device and box
 * data, sender and receiver details, a timestamp for each handling step, amounts as BigDecimal,
 * and several waybill and delivery flags. Most methods just read or write one field.
 * getOrderStatusName is the one place that combines fields to choose a result, turning orderYn and
 * orderStatus into a status label, and toString builds a log line from a subset of fields. Boxed
 * fields read null until set, while the int flags read 0, so callers checking for missing data
 * must treat the two kinds differently.
 */
package com.jd.selfD.domain;

import com.jd.selfD.domain.enums.OrderType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Serializable needs no extra code here because each field is a primitive, String, Integer, Date
 * or BigDecimal, all of which are serializable themselves.
 */
public class DeliverOrder implements Serializable {

	/**
     * 主键
     */
    private Integer id;

    /**
     * 订单号
     */
    private String orderNum;

    /**
     * 商铺code
     */
    private String stationCode;

    /**
     * 设备id
     */
    private String devieceId;

    /**
     * 订单状态
     */
    private Integer orderStatus;

    /**
     * 订单是否删除
     */
    private Integer orderYn;

    /**
     * 寄件人账号
     */
    private String senderAccount;

    /**
     * 寄件人名称
     */
    private String senderName;

    /**
     * 收件人手机号
     */
    private String receiverMobile;

    /**
     * 发件时间
     */
    private Date sendTime;

    /**
     * 派件时间
     */
    private Date deliveryTime;

    /**
     * 超时时间
     */
    private Date overdueTime;

    /**
     * 取件时间
     */
    private Date pickupTime;

    /**
     * excRegTime has no comment; like every Date here, its getter returns the stored object and
     * its setter keeps the caller's object, so later changes to either Date show up in this order.
     */
    private Date excRegTime;

    /**
     * 回收时间
     */
    private Date reclaimTime;

    /**
     * 占第几个箱格
     */
    private Integer boxNum;

    /**
     * 取件码
     */
    private String pickCode;

    /**
     * 类型
     */
    private Integer type;

    /**
     * 箱格状态
     */
    private Integer boxStatus;

    /**
     * 快递柜密码
     */
    private String deliveryPw;

    /**
     * 应付款
     */
    private BigDecimal shoulePrice;

    /**
     * payment has no comment; it is an Integer, so it reads null until set, and it prints in
     * toString after shoulePrice.
     */
    private Integer payment;

    /**
     * 金额
     */
    private BigDecimal amount;

    /**
     * 操作人
     */
    private String operator;

    /**
     * 机构id
     */
    private Integer orgId;

    /**
     * 客户会员id
     */
    private String memberId;

    /**
     * 队列id
     */
    private String queueId;
    // 商家id
    private String venderId;
    /**
     * sendpay and waybillSign are plain strings stored as passed; no method in this class parses
     * them.
     */
    private String sendpay;
    private String waybillSign;
    
    /**
     * 退货标识
     */
    private int orderReturnFlag;
    
    /**
     * 催件标识
     */
    private int urgeOrder;
    
    /**
     * 运单类型
     */
    private int waybillType;
    
    /**
     * Like orderReturnFlag, urgeOrder and waybillType above, waybillStatus and psyId are primitive
     * ints: an order never given a value reads 0, which is indistinguishable from a real 0.
     */
    private int waybillStatus;
    private int psyId;
    
    private String psyName;

    /**
     * amount and shoulePrice are BigDecimal, whose equals counts scale, so 1.0 and 1.00 are
     * unequal; compareTo returns 0 for them and is the one to use when comparing values.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public Integer getBoxNum() {
        return boxNum;
    }

    public Integer getBoxStatus() {
        return boxStatus;
    }

    public String getDeliveryPw() {
        return deliveryPw;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public String getDevieceId() {
        return devieceId;
    }

    public Date getExcRegTime() {
        return excRegTime;
    }

    public Integer getId() {
        return id;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getOperator() {
        return operator;
    }

    public String getOrderNum() {
        return orderNum;
    }
    
    public int getOrderReturnFlag() {
		return orderReturnFlag;
	}

	/**
	 * Returns the raw code even for a deleted order; orderYn only overrides it inside
	 * getOrderStatusName.
	 */
	public Integer getOrderStatus() {
        return orderStatus;
    }

    /**
     * 通过订单对象里的订单状态获得状态名称
     */
    public String getOrderStatusName() {
        String orderStatusName = "";
        // The null check on orderYn comes first so intValue can't throw; when orderYn matches
        // OrderType.ORDER_DELETE's value, the deleted label wins over any status, so status 18
        // still reads 已删除 rather than 完成.
        if (orderYn != null && OrderType.ORDER_DELETE.getValue() == orderYn.intValue()) {
            orderStatusName = "已删除";
        } else if (orderStatus == null) {
            orderStatusName = "";
        } else {
            // Cases cover 0 through 28 with no gaps, plus 99; a new status code returns an empty
            // string until a case for it is added here.
            switch (orderStatus) {
                case 0:
                    orderStatusName = "新订单";
                    break;
                case 1:
                    orderStatusName = "等待付款";
                    break;
                case 2:
                    orderStatusName = "等待付款确认";
                    break;
                case 3:
                    orderStatusName = "延迟付款确认";
                    break;
                case 4:
                    orderStatusName = "暂停";
                    break;
                case 5:
                    orderStatusName = "店长最终审核";
                    break;
                case 6:
                    orderStatusName = "等待打印";
                    break;
                case 7:
                    orderStatusName = "等待出库";
                    break;
                case 8:
                    orderStatusName = "等待打包";
                    break;
                case 9:
                    orderStatusName = "等待发货";
                    break;
                case 10:
                    orderStatusName = "自提途中";
                    break;
                case 11:
                    orderStatusName = "上门提货";
                    break;
                case 12:
                    orderStatusName = "自提退货";
                    break;
                case 13:
                    orderStatusName = "确认自提";
                    break;
                case 14:
                    orderStatusName = "等待回执";
                    break;
                case 15:
                    orderStatusName = "等待确认收货";
                    break;
                case 16:
                    orderStatusName = "配送退货";
                    break;
                case 17:
                    orderStatusName = "货到付款确认";
                    break;
                case 18:
                    orderStatusName = "完成";
                    break;
                case 19:
                    orderStatusName = "等待分期付款";
                    break;
                case 20:
                    orderStatusName = "服务完成";
                    break;
                case 21:
                    orderStatusName = "锁定";
                    break;
                case 22:
                    orderStatusName = "等待退款";
                    break;
                case 23:
                    orderStatusName = "等待客户回复";
                    break;
                case 24:
                    orderStatusName = "厂商完成";
                    break;
                case 25:
                    orderStatusName = "等待再审核";
                    break;
                case 26:
                    orderStatusName = "对账中";
                    break;
                case 27:
                    orderStatusName = "退款中";
                    break;
                // Codes 28 and 99 both map to the same unknown-status label, so the label alone
                // can't tell them apart.
                case 28:
                    orderStatusName = "未知状态";
                    break;
                case 99:// 未知状态
                    orderStatusName = "未知状态";
                    break;
                // Any other code, such as -1 or 29, gets the same empty string as a null status,
                // so an empty result doesn't show which of the two happened.
                default:
                	orderStatusName = "";
                    break;
            }
        }
        return orderStatusName;
    }

    public Integer getOrderYn() {
        return orderYn;
    }

    public Integer getOrgId() {
        return orgId;
    }

    public Date getOverdueTime() {
        return overdueTime;
    }

    public Integer getPayment() {
        return payment;
    }

    public String getPickCode() {
        return pickCode;
    }

    public Date getPickupTime() {
        return pickupTime;
    }

    public int getPsyId() {
		return psyId;
	}


	public String getPsyName() {
		return psyName;
	}


	public String getQueueId() {
        return queueId;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public Date getReclaimTime() {
        return reclaimTime;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public String getSenderAccount() {
        return senderAccount;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSendpay() {
        return sendpay;
    }

    public BigDecimal getShoulePrice() {
        return shoulePrice;
    }

    public String getStationCode() {
        return stationCode;
    }

    /**
     * The stationName field is declared at the very end of the class, after toString; field
     * position has no effect on access, and stationName is not part of toString.
     */
    public String getStationName() {
        return stationName;
    }

    public Integer getType() {
        return type;
    }

    public int getUrgeOrder() {
		return urgeOrder;
	}

	public String getVenderId() {
        return venderId;
    }

    public String getWaybillSign() {
        return waybillSign;
    }

    public int getWaybillStatus() {
		return waybillStatus;
	}

    public int getWaybillType() {
		return waybillType;
	}

    public void setAmount(final BigDecimal amount) {
        this.amount = amount;
    }

    public void setBoxNum(final Integer boxNum) {
        this.boxNum = boxNum;
    }

    public void setBoxStatus(final Integer boxStatus) {
        this.boxStatus = boxStatus;
    }

    public void setDeliveryPw(final String deliveryPw) {
        this.deliveryPw = deliveryPw;
    }

    public void setDeliveryTime(final Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setDevieceId(final String devieceId) {
        this.devieceId = devieceId;
    }

    public void setExcRegTime(final Date excRegTime) {
        this.excRegTime = excRegTime;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setMemberId(final String memberId) {
        this.memberId = memberId;
    }

    public void setOperator(final String operator) {
        this.operator = operator;
    }

    public void setOrderNum(final String orderNum) {
        this.orderNum = orderNum;
    }

    public void setOrderReturnFlag(int orderReturnFlag) {
		this.orderReturnFlag = orderReturnFlag;
	}

	public void setOrderStatus(final Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderYn(final Integer orderYn) {
        this.orderYn = orderYn;
    }

    public void setOrgId(final Integer orgId) {
        this.orgId = orgId;
    }

    public void setOverdueTime(final Date overdueTime) {
        this.overdueTime = overdueTime;
    }

    public void setPayment(final Integer payment) {
        this.payment = payment;
    }

    public void setPickCode(final String pickCode) {
        this.pickCode = pickCode;
    }

    public void setPickupTime(final Date pickupTime) {
        this.pickupTime = pickupTime;
    }

    public void setPsyId(int psyId) {
		this.psyId = psyId;
	}

	public void setPsyName(String psyName) {
		this.psyName = psyName;
	}

	public void setQueueId(final String queueId) {
        this.queueId = queueId;
    }

    public void setReceiverMobile(final String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public void setReclaimTime(final Date reclaimTime) {
        this.reclaimTime = reclaimTime;
    }

    public void setSendTime(final Date sendTime) {
        this.sendTime = sendTime;
    }

    public void setSenderAccount(final String senderAccount) {
        this.senderAccount = senderAccount;
    }

    public void setSenderName(final String senderName) {
        this.senderName = senderName;
    }

    public void setSendpay(final String sendpay) {
        this.sendpay = sendpay;
    }

    /**
     * Stores the BigDecimal as given, keeping its scale, so a value of 5 and one of 5.00 print
     * differently in toString.
     */
    public void setShoulePrice(final BigDecimal shoulePrice) {
        this.shoulePrice = shoulePrice;
    }

    public void setStationCode(final String stationCode) {
        this.stationCode = stationCode;
    }

    public void setStationName(final String stationName) {
        this.stationName = stationName;
    }

    public void setType(final Integer type) {
        this.type = type;
    }

    public void setUrgeOrder(int urgeOrder) {
		this.urgeOrder = urgeOrder;
	}

	public void setVenderId(final String venderId) {
        this.venderId = venderId;
    }

    public void setWaybillSign(final String waybillSign) {
        this.waybillSign = waybillSign;
    }

    public void setWaybillStatus(int waybillStatus) {
		this.waybillStatus = waybillStatus;
	}

    public void setWaybillType(int waybillType) {
		this.waybillType = waybillType;
	}

    @Override
    public String toString() {
        // Prints id through operator in a fixed order, with Date values in Date.toString form and
        // null fields as null; receiverMobile, pickCode, orgId, memberId, queueId, venderId,
        // sendpay, waybillSign, the five int fields, psyName and stationName are left out.
        return "DeliverOrder [id=" + id + ", orderNum=" + orderNum + ", stationCode=" + stationCode + ", devieceId="
                + devieceId + ", orderStatus=" + orderStatus + ", orderYn=" + orderYn + ", senderAccount="
                + senderAccount + ", senderName=" + senderName + ", sendTime=" + sendTime + ", deliveryTime="
                + deliveryTime + ", pickupTime=" + pickupTime + ", overdueTime=" + overdueTime + ", excRegTime="
                + excRegTime + ", reclaimTime=" + reclaimTime + ", boxNum=" + boxNum + ", type=" + type + ", boxStatus="
                + boxStatus + ", deliveryPw=" + deliveryPw + ", shoulePrice=" + shoulePrice + ", payment=" + payment
                + ", amount=" + amount + ", operator=" + operator + "]";
    }

    /**
     * 商铺名称
     */
    private String stationName;
}
