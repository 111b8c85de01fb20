/*
 * Holds, for each kind of request, an ordered list of parameter names. Every list begins with
 * "seq" and "funCode" and includes IMEI, MAC, IP and mobKey, followed by names specific to that
 * request. The arrays are instance fields, so reading them requires an instance. Every array
 * except paramLogin is non-final and can be reassigned.
 */
package com.tallavan.miposboss.util;

public class RequestParamesUtil {
	
	/**
	 * final stops reassignment of the field, but the array's elements can still be changed.
	 */
	public final String[] paramLogin = new String[] { "seq", "funCode", "IMEI", "MAC", "IP", "mobKey", "userId", "passwd", "passwdType", "passwdKey"};

	public String[] paramGetCode = new String[] { "seq", "funCode", "IMEI", "MAC", "IP", "mobKey", "mobileNo", "smsType" };

	public String[] paramUpdatePwd = new String[] { "seq", "funCode", "funCodeType", "IMEI", "MAC", "IP", "mobKey", "taccountId", "pwd", "pwdKey", "pwdConfirm", "pwdConfirmKey", "passwdType"  };

	public String[] paramPayUpdatePwd = new String[] { "seq", "funCode", "IMEI", "MAC", "IP", "mobKey", "taccountId", "pwdType", "pwd", "newPwd", "passwdType", "pwdKey", "newPwdKey" };

	public String[] paramVerifyCode = new String[] { "seq", "funCode", "funCodeType", "IMEI", "MAC", "IP", "mobKey", "mobileNo", "certCode", "randNum" };

	/**
	 * passwd and payPwd each have a matching "...Key" name later in the list. The same pairing
	 * appears in paramLogin, paramUpdatePwd, paramPayUpdatePwd, paramWithdrawal and paramCharge.
	 */
	public String[] paramRegister = new String[] { "seq", "funCode", "IMEI", "MAC", "IP", "mobKey", "userId", "passwd", "payPwd", "randNum", "userName", "passwdType", "passwdKey", "payPwdKey" };
	
	public String[] paramCertification = new String[] { "seq", "funCode", "funCodeType", "IMEI", "MAC", "IP", "mobKey", "taccountId", "bankAccount", "bankId", "pmsBankNm", "drawName", "certType", "certCode", "provCode", "areaCode", "approveState", "sex", "mobilePhone", "userId" };
	
	public String[] paramGetUserInfo = new String[]{"seq", "funCode", "funCodeType", "IMEI", "MAC", "IP", "mobKey", "userId"};
	
	public String[] paramFundAccount = new String[]{"seq", "funCode", "funCodeType", "IMEI", "MAC", "IP", "mobKey", "taccountId"};

	public String[] paramAccountDetail = new String[]{"seq", "funCode", "IMEI", "MAC", "IP", "mobKey", "taccountId", "startDate", "endDate"};
	
	public String[] paramAccountFinancial = new String[]{"seq", "funCode", "funCodeType", "IMEI", "MAC", "IP", "mobKey", "taccountId"};

	public String[] paramBankList = new String[]{"seq", "funCode", "funCodeType", "IMEI", "MAC", "IP", "mobKey", "userId"};
	
	public String[] paramTaccount = new String[]{"seq", "funCode", "IMEI", "MAC", "IP", "mobKey", "taccountId"};

	public String[] paramWithdrawal = new String[]{"seq", "funCode", "funCodeType", "IMEI", "MAC", "IP", "mobKey", "taccountId", "balance", "tmerDrawId", "payPwd", "payPwdKey",  "passwdType"};

	/**
	 * This list has funCodePay in the third slot, where several other lists put funCodeType.
	 */
	public String[] paramCharge = new String[]{"seq", "funCode", "funCodePay", "IMEI", "MAC", "IP", "mobKey", "chargeAmt", "userId", "currencyCode", "cardPwd", "taccountId", "passwdType", "cardPwdKey", "randomNumber", "cardId", "bankAcct"};
}
