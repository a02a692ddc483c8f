/*
 * Holds an account result as two nested holders: AccountData pairs a Response_biz_content body
 * with a sign string, and Response_biz_content carries vendor, operator, corporate, bank-account,
 * limit, rate and status values plus a return code, message and message id. ShowAccountEntity adds
 * no members of its own and only fixes the type argument of BaseEntity to AccountData. Every value
 * goes in through a setter and out through a getter with no conversion or checks, so no call order
 * is required. An unset String reads back as null, while the int and long fields read back as 0.
 */
package com.work.app.ztea.entity;

/**
 * The class declares no fields or methods, so all of its behaviour comes from BaseEntity working
 * on the AccountData type argument.
 */
public class ShowAccountEntity extends BaseEntity<ShowAccountEntity.AccountData> {

	/**
	 * Keeps the body object and the sign string side by side without linking them; nothing in this
	 * class computes, compares or checks sign against the body.
	 */
	public static class AccountData {
		/**
		 * Null until setResponse_biz_content is called, so a caller of getResponse_biz_content has
		 * to handle null before reaching any inner field.
		 */
		private Response_biz_content response_biz_content;
		private String sign;

		/**
		 * Stores the reference as given, with no copy, so later changes made through the caller's
		 * object also show up here.
		 */
		public void setResponse_biz_content(
				Response_biz_content response_biz_content) {
			this.response_biz_content = response_biz_content;
		}

		public Response_biz_content getResponse_biz_content() {
			return response_biz_content;
		}

		/**
		 * Overwrites any earlier value; null is accepted and read back unchanged.
		 */
		public void setSign(String sign) {
			this.sign = sign;
		}

		public String getSign() {
			return sign;
		}

	}

	/**
	 * Every field is private and has one plain setter and one getter. Setters assign without
	 * validation or trimming, and getters return the stored value. Declaration order and accessor
	 * order differ, which has no effect on behaviour.
	 */
	public static class Response_biz_content {
		/**
		 * Status, type and flag values are kept as free text and no set of allowed values is
		 * enforced here, so a reader has to compare against the exact strings it expects.
		 */
		private String vendorStatus;
		/**
		 * The three otherCertPic fields are independent slots declared in the order 3, 2, 1;
		 * nothing requires them to be filled in order, so slot 3 can be set while slot 1 stays
		 * null.
		 */
		private String otherCertPic3;
		private String otherCertPic2;
		private String otherCertPic1;
		private String vendorPhone;
		private String vendorEmail;
		private String outVendorId;
		private String vendorShortName;
		private String vendorName;
		private String operatorName;
		private String operatorIdNo;
		private String operatorMobile;
		private String operatorEmail;
		private String vendorType;
		private String certNo;
		private String certType;
		/**
		 * Spelled certValidityl, so its accessors are getCertValidityl and setCertValidityl, and
		 * bean-style property lookup uses that exact name.
		 */
		private String certValidityl;
		/**
		 * The corprate-prefixed fields and the corporate-prefixed fields further down are
		 * separate: corprateIdPic1 and corporateIdPic1 each have their own accessors, and setting
		 * one leaves the other untouched.
		 */
		private String corprateName;
		private String corprateIdType;
		private String corprateIdNo;
		private String corprateIdPic1;
		private String corprateIdPic2;
		private String province;
		private String city;
		private String county;
		private String address;
		private String postcode;
		private String corprateMobile;
		/**
		 * Neither corporateIdPic1, corporateIdPic2 nor corporateIdValidity is copied from or into
		 * the corprate-prefixed fields, so a reader that falls back from one spelling to the other
		 * has to do so itself.
		 */
		private String corporateIdPic1;
		private String corporateIdPic2;
		private String cbmsInvestApprPic1;
		private String cbmsOpenAcctAuthPic1;
		private String cbmsVendorApplPic1;
		private String cbmsCreditQryAuthPic1;
		private String certPic;
		/**
		 * accountBankNm and accountBankName are two distinct fields with their own accessors; the
		 * class keeps no relation between them, so both can hold different values at once.
		 */
		private String accountBankNm;
		private String payTypeSupport;
		/**
		 * The paymentVerificationAccount fields form a second, independent set of bank details,
		 * and none of their values is derived from the accountBank or accountNo fields.
		 */
		private String paymentVerificationAccountNo;
		private String paymentVerificationAccountType;
		private String paymentVerificationAccountBankZoneno;
		private String paymentVerificationPic;
		private String paymentVerificationAccountName;
		private String paymentVerificationAccountBankBrno;
		private String paymentVerificationAccountBankProvince;
		private String paymentVerificationAccountBankName;
		private String paymentVerificationAccountBankCode;
		private String paymentVerificationAccountBankSubBranch;
		private String paymentVerificationAccountBizType;
		private String paymentVerificationAccountBankCity;
		private String accountBankName;
		private String accountBankCode;
		private String accountBankProvince;
		private String accountBankCity;
		private String accountNo;
		private String accountName;
		private String accountMobile;
		/**
		 * Refund account values are stored apart from accountNo and accountName, and an unset
		 * refund field stays null rather than falling back to the main account.
		 */
		private String refundAccountNo;
		private String refundAccountName;
		/**
		 * Limits, counts, rates and fees are held as String, so no numeric range, sign or unit is
		 * checked here; a reader must parse them and handle null or non-numeric text, for example
		 * new BigDecimal on a value such as 5% throws NumberFormatException.
		 */
		private String singlePayLimit;
		private String dayWithdrawTimes;
		private String singleWithdrawLimit;
		private String dayPayLimit;
		private String mothPayLimit;
		private String dayWithdrawLimit;
		private String b2bPaymentChannel;
		private String b2bPaymentChannelBanks;
		private String jftYlFlag;
		/**
		 * Because getEPaymentSwitch starts its name with two capitals, java.beans decapitalization
		 * keeps them, so the bean property is EPaymentSwitch while the field is ePaymentSwitch;
		 * the same split applies to ePaymentB2BRate, ePaymentB2BRateModel and uPayRate.
		 */
		private String ePaymentSwitch;
		private String banksB2bRate;
		private String jftIcbcPayFlag;
		private String jftUPayFlag;
		private String icbcPayRate;
		private String ePaymentB2BRate;
		private String ePaymentB2BRateModel;
		private String jftWeixinFlag;
		private String uPayRate;
		private String wePayRate;
		private String ylPayRate;
		private String corporateIdValidity;
		/**
		 * eqfAuditStatus and auditStatus are separate fields, and neither is set from the other.
		 */
		private String eqfAuditStatus;
		private String isAutotxOnline;
		private String isStlPay;
		private String feeType;
		private String feeHigh;
		private String feeLow;
		private String eqfGuaranteePayment;
		/**
		 * Nothing clears rejectReson when auditStatus changes, so an earlier value stays until it
		 * is overwritten.
		 */
		private String rejectReson;
		private String auditStatus;
		private String payRateType;
		/**
		 * The underscore carries into the accessor names, so the bean property is service_percent,
		 * unlike the camel-case names around it.
		 */
		private String service_percent;
		/**
		 * A primitive int cannot be null and reads 0 until set, so an object built without a code
		 * cannot be told apart from one whose code is 0.
		 */
		private int return_code;
		private String return_msg;
		/**
		 * A primitive long with the same default of 0 when it is never assigned.
		 */
		private long msg_id;

		/**
		 * Like every setter in this class, this assigns the argument directly, so a second call
		 * replaces the first value and passing null clears it.
		 */
		public void setPaymentVerificationAccountBankCode(String paymentVerificationAccountBankCode){
		this.paymentVerificationAccountBankCode = paymentVerificationAccountBankCode;
		}
		public String getPaymentVerificationAccountBankCode(){
		return paymentVerificationAccountBankCode;
		}
		public void setCorporateIdValidity(String corporateIdValidity){
		this.corporateIdValidity = corporateIdValidity;
		}
		public String getCorporateIdValidity(){
		return corporateIdValidity;
		}
		public void setCertType(String certType){
		this.certType = certType;
		}
		public String getCertType(){
		return certType;
		}
		public void setAccountMobile(String accountMobile){
		this.accountMobile = accountMobile;
		}
		public String getAccountMobile(){
		return accountMobile;
		}
		public void setJftWeixinFlag(String jftWeixinFlag){
		this.jftWeixinFlag = jftWeixinFlag;
		}
		public String getJftWeixinFlag(){
		return jftWeixinFlag;
		}
		public void setCbmsInvestApprPic1(String cbmsInvestApprPic1){
		this.cbmsInvestApprPic1 = cbmsInvestApprPic1;
		}
		public String getCbmsInvestApprPic1(){
		return cbmsInvestApprPic1;
		}
		public void setCertValidityl(String certValidityl){
		this.certValidityl = certValidityl;
		}
		public String getCertValidityl(){
		return certValidityl;
		}
		public void setPaymentVerificationAccountType(String paymentVerificationAccountType){
		this.paymentVerificationAccountType = paymentVerificationAccountType;
		}
		public String getPaymentVerificationAccountType(){
		return paymentVerificationAccountType;
		}
		public void setPaymentVerificationAccountBankCity(String paymentVerificationAccountBankCity){
		this.paymentVerificationAccountBankCity = paymentVerificationAccountBankCity;
		}
		public String getPaymentVerificationAccountBankCity(){
		return paymentVerificationAccountBankCity;
		}
		public void setCbmsOpenAcctAuthPic1(String cbmsOpenAcctAuthPic1){
		this.cbmsOpenAcctAuthPic1 = cbmsOpenAcctAuthPic1;
		}
		public String getCbmsOpenAcctAuthPic1(){
		return cbmsOpenAcctAuthPic1;
		}
		public void setCounty(String county){
		this.county = county;
		}
		public String getCounty(){
		return county;
		}
		public void setYlPayRate(String ylPayRate){
		this.ylPayRate = ylPayRate;
		}
		public String getYlPayRate(){
		return ylPayRate;
		}
		public void setAccountBankName(String accountBankName){
		this.accountBankName = accountBankName;
		}
		public String getAccountBankName(){
		return accountBankName;
		}
		public void setRejectReson(String rejectReson){
		this.rejectReson = rejectReson;
		}
		public String getRejectReson(){
		return rejectReson;
		}
		public void setAccountBankNm(String accountBankNm){
		this.accountBankNm = accountBankNm;
		}
		public String getAccountBankNm(){
		return accountBankNm;
		}
		/**
		 * feeHigh and feeLow are stored independently; nothing checks their order, so feeHigh 10
		 * with feeLow 20 is kept as given.
		 */
		public void setFeeHigh(String feeHigh){
		this.feeHigh = feeHigh;
		}
		public String getFeeHigh(){
		return feeHigh;
		}
		public void setIcbcPayRate(String icbcPayRate){
		this.icbcPayRate = icbcPayRate;
		}
		public String getIcbcPayRate(){
		return icbcPayRate;
		}
		public void setOperatorEmail(String operatorEmail){
		this.operatorEmail = operatorEmail;
		}
		public String getOperatorEmail(){
		return operatorEmail;
		}
		public void setCorporateIdPic2(String corporateIdPic2){
		this.corporateIdPic2 = corporateIdPic2;
		}
		public String getCorporateIdPic2(){
		return corporateIdPic2;
		}
		public void setProvince(String province){
		this.province = province;
		}
		public String getProvince(){
		return province;
		}
		public void setWePayRate(String wePayRate){
		this.wePayRate = wePayRate;
		}
		public String getWePayRate(){
		return wePayRate;
		}
		public void setCbmsVendorApplPic1(String cbmsVendorApplPic1){
		this.cbmsVendorApplPic1 = cbmsVendorApplPic1;
		}
		public String getCbmsVendorApplPic1(){
		return cbmsVendorApplPic1;
		}
		public void setVendorStatus(String vendorStatus){
		this.vendorStatus = vendorStatus;
		}
		public String getVendorStatus(){
		return vendorStatus;
		}
		public void setCertPic(String certPic){
		this.certPic = certPic;
		}
		public String getCertPic(){
		return certPic;
		}
		/**
		 * isAutotxOnline and isStlPay are String rather than boolean, so they can be null or any
		 * text, and the reader decides how to treat unexpected values.
		 */
		public void setIsAutotxOnline(String isAutotxOnline){
		this.isAutotxOnline = isAutotxOnline;
		}
		public String getIsAutotxOnline(){
		return isAutotxOnline;
		}
		public void setCorprateName(String corprateName){
		this.corprateName = corprateName;
		}
		public String getCorprateName(){
		return corprateName;
		}
		public void setCorporateIdPic1(String corporateIdPic1){
		this.corporateIdPic1 = corporateIdPic1;
		}
		public String getCorporateIdPic1(){
		return corporateIdPic1;
		}
		public void setAccountBankCity(String accountBankCity){
		this.accountBankCity = accountBankCity;
		}
		public String getAccountBankCity(){
		return accountBankCity;
		}
		public void setAccountBankProvince(String accountBankProvince){
		this.accountBankProvince = accountBankProvince;
		}
		public String getAccountBankProvince(){
		return accountBankProvince;
		}
		public void setCorprateMobile(String corprateMobile){
		this.corprateMobile = corprateMobile;
		}
		public String getCorprateMobile(){
		return corprateMobile;
		}
		public void setAccountBankCode(String accountBankCode){
		this.accountBankCode = accountBankCode;
		}
		public String getAccountBankCode(){
		return accountBankCode;
		}
		public void setOtherCertPic3(String otherCertPic3){
		this.otherCertPic3 = otherCertPic3;
		}
		public String getOtherCertPic3(){
		return otherCertPic3;
		}
		public void setFeeLow(String feeLow){
		this.feeLow = feeLow;
		}
		public String getFeeLow(){
		return feeLow;
		}
		public void setOtherCertPic2(String otherCertPic2){
		this.otherCertPic2 = otherCertPic2;
		}
		public String getOtherCertPic2(){
		return otherCertPic2;
		}
		public void setService_percent(String service_percent){
		this.service_percent = service_percent;
		}
		public String getService_percent(){
		return service_percent;
		}
		public void setOtherCertPic1(String otherCertPic1){
		this.otherCertPic1 = otherCertPic1;
		}
		public String getOtherCertPic1(){
		return otherCertPic1;
		}
		public void setJftYlFlag(String jftYlFlag){
		this.jftYlFlag = jftYlFlag;
		}
		public String getJftYlFlag(){
		return jftYlFlag;
		}
		public void setVendorEmail(String vendorEmail){
		this.vendorEmail = vendorEmail;
		}
		public String getVendorEmail(){
		return vendorEmail;
		}
		public void setPostcode(String postcode){
		this.postcode = postcode;
		}
		public String getPostcode(){
		return postcode;
		}
		public void setPaymentVerificationAccountBankName(String paymentVerificationAccountBankName){
		this.paymentVerificationAccountBankName = paymentVerificationAccountBankName;
		}
		public String getPaymentVerificationAccountBankName(){
		return paymentVerificationAccountBankName;
		}
		public void setBanksB2bRate(String banksB2bRate){
		this.banksB2bRate = banksB2bRate;
		}
		public String getBanksB2bRate(){
		return banksB2bRate;
		}
		public void setJftUPayFlag(String jftUPayFlag){
		this.jftUPayFlag = jftUPayFlag;
		}
		public String getJftUPayFlag(){
		return jftUPayFlag;
		}
		public void setPaymentVerificationAccountName(String paymentVerificationAccountName){
		this.paymentVerificationAccountName = paymentVerificationAccountName;
		}
		public String getPaymentVerificationAccountName(){
		return paymentVerificationAccountName;
		}
		/**
		 * vendorShortName is not derived from vendorName, so either one may be null while the
		 * other is set.
		 */
		public void setVendorName(String vendorName){
		this.vendorName = vendorName;
		}
		public String getVendorName(){
		return vendorName;
		}
		public void setFeeType(String feeType){
		this.feeType = feeType;
		}
		public String getFeeType(){
		return feeType;
		}
		public void setRefundAccountNo(String refundAccountNo){
		this.refundAccountNo = refundAccountNo;
		}
		public String getRefundAccountNo(){
		return refundAccountNo;
		}
		public void setPaymentVerificationAccountBankBrno(String paymentVerificationAccountBankBrno){
		this.paymentVerificationAccountBankBrno = paymentVerificationAccountBankBrno;
		}
		public String getPaymentVerificationAccountBankBrno(){
		return paymentVerificationAccountBankBrno;
		}
		/**
		 * Mapping by accessor name yields the property EPaymentB2BRate, while mapping by field
		 * name yields ePaymentB2BRate, so a mapper has to use one style throughout for this value
		 * to round-trip.
		 */
		public void setEPaymentB2BRate(String ePaymentB2BRate){
		this.ePaymentB2BRate = ePaymentB2BRate;
		}
		public String getEPaymentB2BRate(){
		return ePaymentB2BRate;
		}
		public void setCertNo(String certNo){
		this.certNo = certNo;
		}
		public String getCertNo(){
		return certNo;
		}
		public void setJftIcbcPayFlag(String jftIcbcPayFlag){
		this.jftIcbcPayFlag = jftIcbcPayFlag;
		}
		public String getJftIcbcPayFlag(){
		return jftIcbcPayFlag;
		}
		public void setVendorPhone(String vendorPhone){
		this.vendorPhone = vendorPhone;
		}
		public String getVendorPhone(){
		return vendorPhone;
		}
		public void setPaymentVerificationAccountBankZoneno(String paymentVerificationAccountBankZoneno){
		this.paymentVerificationAccountBankZoneno = paymentVerificationAccountBankZoneno;
		}
		public String getPaymentVerificationAccountBankZoneno(){
		return paymentVerificationAccountBankZoneno;
		}
		public void setPayTypeSupport(String payTypeSupport){
		this.payTypeSupport = payTypeSupport;
		}
		public String getPayTypeSupport(){
		return payTypeSupport;
		}
		public void setPaymentVerificationAccountBizType(String paymentVerificationAccountBizType){
		this.paymentVerificationAccountBizType = paymentVerificationAccountBizType;
		}
		public String getPaymentVerificationAccountBizType(){
		return paymentVerificationAccountBizType;
		}
		public void setIsStlPay(String isStlPay){
		this.isStlPay = isStlPay;
		}
		public String getIsStlPay(){
		return isStlPay;
		}
		public void setCorprateIdPic2(String corprateIdPic2){
		this.corprateIdPic2 = corprateIdPic2;
		}
		public String getCorprateIdPic2(){
		return corprateIdPic2;
		}
		public void setCorprateIdPic1(String corprateIdPic1){
		this.corprateIdPic1 = corprateIdPic1;
		}
		public String getCorprateIdPic1(){
		return corprateIdPic1;
		}
		public void setVendorType(String vendorType){
		this.vendorType = vendorType;
		}
		public String getVendorType(){
		return vendorType;
		}
		public void setCorprateIdNo(String corprateIdNo){
		this.corprateIdNo = corprateIdNo;
		}
		public String getCorprateIdNo(){
		return corprateIdNo;
		}
		public void setSingleWithdrawLimit(String singleWithdrawLimit){
		this.singleWithdrawLimit = singleWithdrawLimit;
		}
		public String getSingleWithdrawLimit(){
		return singleWithdrawLimit;
		}
		public void setPaymentVerificationAccountBankSubBranch(String paymentVerificationAccountBankSubBranch){
		this.paymentVerificationAccountBankSubBranch = paymentVerificationAccountBankSubBranch;
		}
		public String getPaymentVerificationAccountBankSubBranch(){
		return paymentVerificationAccountBankSubBranch;
		}
		/**
		 * getUPayRate maps to the bean property UPayRate, so a lookup under uPayRate finds only
		 * the field and not this accessor pair.
		 */
		public void setUPayRate(String uPayRate){
		this.uPayRate = uPayRate;
		}
		public String getUPayRate(){
		return uPayRate;
		}
		public void setPayRateType(String payRateType){
		this.payRateType = payRateType;
		}
		public String getPayRateType(){
		return payRateType;
		}
		public void setCity(String city){
		this.city = city;
		}
		public String getCity(){
		return city;
		}
		public void setAccountName(String accountName){
		this.accountName = accountName;
		}
		public String getAccountName(){
		return accountName;
		}
		public void setEqfGuaranteePayment(String eqfGuaranteePayment){
		this.eqfGuaranteePayment = eqfGuaranteePayment;
		}
		public String getEqfGuaranteePayment(){
		return eqfGuaranteePayment;
		}
		/**
		 * return_msg is independent of return_code; setting a code neither sets nor clears the
		 * message.
		 */
		public void setReturn_msg(String return_msg){
		this.return_msg = return_msg;
		}
		public String getReturn_msg(){
		return return_msg;
		}
		public void setDayWithdrawTimes(String dayWithdrawTimes){
		this.dayWithdrawTimes = dayWithdrawTimes;
		}
		public String getDayWithdrawTimes(){
		return dayWithdrawTimes;
		}
		public void setOperatorName(String operatorName){
		this.operatorName = operatorName;
		}
		public String getOperatorName(){
		return operatorName;
		}
		public void setEqfAuditStatus(String eqfAuditStatus){
		this.eqfAuditStatus = eqfAuditStatus;
		}
		public String getEqfAuditStatus(){
		return eqfAuditStatus;
		}
		public void setOutVendorId(String outVendorId){
		this.outVendorId = outVendorId;
		}
		public String getOutVendorId(){
		return outVendorId;
		}
		/**
		 * accountNo and accountName are set separately, so an object can hold one without the
		 * other.
		 */
		public void setAccountNo(String accountNo){
		this.accountNo = accountNo;
		}
		public String getAccountNo(){
		return accountNo;
		}
		public void setDayPayLimit(String dayPayLimit){
		this.dayPayLimit = dayPayLimit;
		}
		public String getDayPayLimit(){
		return dayPayLimit;
		}
		public void setEPaymentB2BRateModel(String ePaymentB2BRateModel){
		this.ePaymentB2BRateModel = ePaymentB2BRateModel;
		}
		public String getEPaymentB2BRateModel(){
		return ePaymentB2BRateModel;
		}
		public void setPaymentVerificationAccountNo(String paymentVerificationAccountNo){
		this.paymentVerificationAccountNo = paymentVerificationAccountNo;
		}
		public String getPaymentVerificationAccountNo(){
		return paymentVerificationAccountNo;
		}
		public void setCbmsCreditQryAuthPic1(String cbmsCreditQryAuthPic1){
		this.cbmsCreditQryAuthPic1 = cbmsCreditQryAuthPic1;
		}
		public String getCbmsCreditQryAuthPic1(){
		return cbmsCreditQryAuthPic1;
		}
		public void setEPaymentSwitch(String ePaymentSwitch){
		this.ePaymentSwitch = ePaymentSwitch;
		}
		public String getEPaymentSwitch(){
		return ePaymentSwitch;
		}
		public void setAddress(String address){
		this.address = address;
		}
		public String getAddress(){
		return address;
		}
		public void setCorprateIdType(String corprateIdType){
		this.corprateIdType = corprateIdType;
		}
		public String getCorprateIdType(){
		return corprateIdType;
		}
		public void setB2bPaymentChannelBanks(String b2bPaymentChannelBanks){
		this.b2bPaymentChannelBanks = b2bPaymentChannelBanks;
		}
		public String getB2bPaymentChannelBanks(){
		return b2bPaymentChannelBanks;
		}
		/**
		 * dayWithdrawTimes, singleWithdrawLimit and dayWithdrawLimit are unrelated in code, so a
		 * count of 0 alongside a positive limit is stored as given.
		 */
		public void setDayWithdrawLimit(String dayWithdrawLimit){
		this.dayWithdrawLimit = dayWithdrawLimit;
		}
		public String getDayWithdrawLimit(){
		return dayWithdrawLimit;
		}
		public void setPaymentVerificationAccountBankProvince(String paymentVerificationAccountBankProvince){
		this.paymentVerificationAccountBankProvince = paymentVerificationAccountBankProvince;
		}
		public String getPaymentVerificationAccountBankProvince(){
		return paymentVerificationAccountBankProvince;
		}
		public void setPaymentVerificationPic(String paymentVerificationPic){
		this.paymentVerificationPic = paymentVerificationPic;
		}
		public String getPaymentVerificationPic(){
		return paymentVerificationPic;
		}
		public void setRefundAccountName(String refundAccountName){
		this.refundAccountName = refundAccountName;
		}
		public String getRefundAccountName(){
		return refundAccountName;
		}
		public void setB2bPaymentChannel(String b2bPaymentChannel){
		this.b2bPaymentChannel = b2bPaymentChannel;
		}
		public String getB2bPaymentChannel(){
		return b2bPaymentChannel;
		}
		public void setSinglePayLimit(String singlePayLimit){
		this.singlePayLimit = singlePayLimit;
		}
		public String getSinglePayLimit(){
		return singlePayLimit;
		}
		public void setAuditStatus(String auditStatus){
		this.auditStatus = auditStatus;
		}
		public String getAuditStatus(){
		return auditStatus;
		}
		/**
		 * The parameter is a primitive int, so a caller passing a null Integer fails with
		 * NullPointerException during unboxing before this body runs.
		 */
		public void setReturn_code(int return_code){
		this.return_code = return_code;
		}
		public int getReturn_code(){
		return return_code;
		}
		public void setVendorShortName(String vendorShortName){
		this.vendorShortName = vendorShortName;
		}
		public String getVendorShortName(){
		return vendorShortName;
		}
		public void setOperatorMobile(String operatorMobile){
		this.operatorMobile = operatorMobile;
		}
		public String getOperatorMobile(){
		return operatorMobile;
		}
		public void setOperatorIdNo(String operatorIdNo){
		this.operatorIdNo = operatorIdNo;
		}
		public String getOperatorIdNo(){
		return operatorIdNo;
		}
		/**
		 * Nothing checks that singlePayLimit, dayPayLimit and mothPayLimit rise in that order, so
		 * values such as 500, 100 and 50 are stored unchanged.
		 */
		public void setMothPayLimit(String mothPayLimit){
		this.mothPayLimit = mothPayLimit;
		}
		public String getMothPayLimit(){
		return mothPayLimit;
		}
		/**
		 * A long keeps values above Integer.MAX_VALUE in full, but a caller that narrows to int
		 * loses them; for example, 3000000000L cast to int gives -1294967296.
		 */
		public void setMsg_id(long msg_id){
		this.msg_id = msg_id;
		}
		public long getMsg_id(){
		return msg_id;
		}
	}

}
