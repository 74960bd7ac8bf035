/*
 * Counts how often each bank keyword is used, in the BankRecord table, and orders keyword lists by
 * that count. A single lazily built instance holds the BankRecordDao of the shared DAO session.
 */
package unnamed;

import com.autonavi.map.db.BankRecordDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行点击记录的管理类
 * 
 * 
 */
public final class BankRecordManager {
	private static BankRecordManager instance;
	private BankRecordDao bankRecordDao;

	private BankRecordManager() {
		DaoSession2 session = DatabaseManager.getDaoSession();
		this.bankRecordDao = session.bankRecordDao;
	}

	public synchronized static BankRecordManager getInstance() {
		if (instance == null) {
			instance = new BankRecordManager();
		}
		return instance;
	}

	/**
	 * record
	 * 
	 */
	public final void recordUsage(String keyword) {

		// The keyword is passed to load as the primary key, so each keyword has at most one row.
		BankRecord bankRecord = bankRecordDao.load(keyword);

		if (bankRecord == null) {

			long count = bankRecordDao.count();
			
			// A new row's sortIndex is the row count plus one, so with two rows stored it gets 3;
			// sortByUsage uses it to break ties between equal use counts.
			bankRecord = new BankRecord(keyword, Integer.valueOf((int) (count + 1)),
					Integer.valueOf(1));

			bankRecordDao.insert(bankRecord);

		} else {
			bankRecord.useCount = bankRecord.useCount + 1;
			bankRecordDao.update(bankRecord);
		}
	}

	/**
	 * get the sort by keywords
	 * 
	 */
	public final List<String> sortByUsage(List<String> keywords) {

		if (keywords.size() <= 0) {
			return null;
		}
		
		for (String keyword : keywords) {

			if (bankRecordDao.load(keyword) == null) {

				long count = bankRecordDao.count();

				// Unknown keywords are stored with use count 0 so they sort after used ones; a
				// keyword repeated in the list is loaded by its second turn, so it is inserted
				// once.
				BankRecord bankRecord = new BankRecord(keyword, Integer.valueOf((int) (count + 1)), Integer.valueOf(0));

				bankRecordDao.insert(bankRecord);
			}
		}

		QueryBuilder<BankRecord> qb = bankRecordDao.queryBuilder();

		qb.orderDesc(BankRecordDao.Properties.UseCount);
		qb.orderAsc(BankRecordDao.Properties.SortIndex);

		List<BankRecord> bankRecords = qb.list();

		if (bankRecords == null || bankRecords.size() <= 0) {
			return null;
		}

		List<String> keywordList = new ArrayList<String>();

		// The query covers the whole table, so rows not in keywords are dropped here. Example:
		// A(use 3, index 1), B(use 0, index 2), C(use 3, index 3) come out as A, C, B.
		for (BankRecord bank : bankRecords) {

			String keyword = bank.keyword;

			boolean contains = keywords.contains(keyword);

			if (contains) {
				keywordList.add(keyword);
			}
		}

		return keywordList;
	}
}
