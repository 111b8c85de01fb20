package com.tallavan.miposboss.util;

import com.tallavan.miposboss.R;

public class BankLogoUtils {
	/**
	 * These values are the keys that getRid compares against, case-sensitively, via equals.
	 */
	private static final String icbcBank="icbcBank";//工商银行
	private static final String GuangzhouBank="GuangzhouBank";//广州
	private static final String construction="construction";//建设银行
	private static final String TheABC="TheABC";//农业银行
	private static final String ChinaBank="ChinaBank";//中国银行
	private static final String postalBanl="postalBanl";//邮政银行
	private static final String PingAnBank="PingAnBank";//平安银行
	private static final String development="development";//广发银行
	private static final String bocomBank="bocomBank";//交通银行
	private static final String generaleBank="generaleBank";//兴业银行
	private static final String pufaBank="pufaBank";//浦发银行
	private static final String citicBank="citicBank";//中信银行
	private static final String MinshengBank="MinshengBank";//民生银行
	/**
	 * Maps a bank key to its logo drawable. Unknown keys return 0, and a null key throws
	 * NullPointerException.
	 */
	public static int  getRid(String bitmapName){
		final int rid;
		 if(bitmapName.equals(construction)){//建设银行
			 rid=R.drawable.ic_bank_cbc;
		 }else if(bitmapName.equals(TheABC)){//农业银行
			 rid=R.drawable.ic_bank_abc;
		 }else if(bitmapName.equals(ChinaBank)){//中国银行
			 rid=R.drawable.ic_bank_zgb;
		 }else if(bitmapName.equals(icbcBank)){//工商银行
			 rid=R.drawable.ic_bank_icbc;
		 }else if(bitmapName.equals(GuangzhouBank)){//广州银行
			 rid=R.drawable.ic_bank_gzb;
		 }else if(bitmapName.equals(PingAnBank)){//平安银行
			 rid=R.drawable.ic_bank_pab;
		 }else if(bitmapName.equals(generaleBank)){//兴业银行
			 rid=R.drawable.ic_bank_xyb;
		 }else if(bitmapName.equals(development)){//广发银行
			 rid=R.drawable.ic_bank_gfb;
		 }else if(bitmapName.equals(bocomBank)){//交通银行
			 rid=R.drawable.ic_bank_jtb;
		 }else if(bitmapName.equals(postalBanl)){//邮政银行
			 rid=R.drawable.ic_bank_yzb;
		 }else if(bitmapName.equals(pufaBank)){//浦发银行
			 rid=R.drawable.ic_bank_pfb;
		 }else if(bitmapName.equals(MinshengBank)){//民生银行
			 rid=R.drawable.ic_bank_msb;
		 }else if(bitmapName.equals(citicBank)){//中信银行
			 rid=R.drawable.ic_bank_zxb;
		 }else {
			 rid=0;
		 }
		  return rid; 
		 
		
	}

}
