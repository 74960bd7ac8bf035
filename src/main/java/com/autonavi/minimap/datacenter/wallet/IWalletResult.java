package com.autonavi.minimap.datacenter.wallet;

/**
 * The wallet's basic information: which request it answers (key), the balance and how many trades
 * stand in the trade log.
 */
public interface IWalletResult {

	String getKey();

	String getBalance();

	int getTradeCount();
}
