package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.map.db.MsgboxDao;
import com.autonavi.map.msgbox.AmapMessage;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class MsgboxManager{
	private static MsgboxManager instance;

	private MsgboxDao msgboxDao;

	private MsgboxManager(Context context) {
		context = context.getApplicationContext();
		msgboxDao = DatabaseManager.getDaoSession().msgboxDao;
	}

	public synchronized static MsgboxManager getInstance(Context context) {
		if (instance == null) {
			instance = new MsgboxManager(context);
		}
		return instance;
	}


	/**
	 * Records with an empty category are ignored. A record with no version is inserted or replaced
	 * outright. Otherwise it is inserted when its category has no row, updated when the stored
	 * version differs, and left untouched when the versions match.
	 */
	public void save(MessageRecord record) {
		if(TextUtils.isEmpty(record.category))
			return;

		if(TextUtils.isEmpty(record.version)){
			msgboxDao.insertOrReplace(record);
			return;
		}

		List<MessageRecord> entities = msgboxDao.queryBuilder().where(MsgboxDao.Properties.Category.eq(record.category)).build().list();
		if(entities == null)
			return;

		if(entities!=null&&entities.size()<=0) {
			msgboxDao.insertOrReplace(record);
			return;
		}

		if(entities!=null&&!entities.get(0).version.contentEquals(record.version)){
			msgboxDao.update(record);
			return;
		}

	}

	/**
	 * Each mark method sets its named JSON flag to false in the content of the matching rows.
	 */
	public synchronized void markRead(String... categories) {
		updateFlag("unread", categories);
	}

	public synchronized void markNewComing(String... categories){
		updateFlag("isNewComing", categories);
	}

	public synchronized void markNewComingIndicator2(String... categories){
		updateFlag("newComingIndicator_2", categories);
	}

	public synchronized void markNewComingIndicator1(String... categories){
		updateFlag("newComingIndicator_1", categories);
	}

	public synchronized void markShowOnMap(String category){
		updateFlag("showOnMap", category);
	}

	/**
	 * Rows whose content is not valid JSON are skipped. Each rewritten row keeps its category and
	 * version and gets new content. An empty argument list does nothing.
	 */
	private synchronized void updateFlag(String flag, String... categories) {
		if (categories.length <= 0)
			return;

		// 记录值map
		LinkedHashMap<String, JSONObject> jvalues = new LinkedHashMap<String, JSONObject>();
		LinkedHashMap<String, String> versionMap = new LinkedHashMap<String, String>();
		List<String> whereIn = Arrays.asList(categories);

		//数据库查询
		List<MessageRecord> entities = msgboxDao.queryBuilder()
				.where(MsgboxDao.Properties.Category.in(whereIn)).build().list();

		//添加数据到Msgbox,进行更新
		if (entities != null && entities.size() > 0) {
			for (MessageRecord entity : entities) {
				String category = entity.category;
				String version = entity.version;
				String content = entity.content;
				JSONObject value = null;
				try {
					value = new JSONObject(content);

					value.put(flag, false);

					jvalues.put(category, value);
					versionMap.put(category,version);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if(jvalues.size()>0){
			Set<String> keys = jvalues.keySet();
			Iterator<String> itor = keys.iterator();
			while(itor.hasNext()){
				String category = itor.next();
				MessageRecord entity = new MessageRecord();
				entity.category = category;
				entity.version = versionMap.get(category);
				entity.content = jvalues.get(category).toString();

				msgboxDao.update(entity);
			}
		}

	}

	public synchronized void markSubUnread(String... categories){
		updateSubFlag("sub_unread", categories);
	}
	/**
	 * Same as updateFlag, except that only rows whose content has hasSub true are changed.
	 */
	private synchronized void updateSubFlag(String flag, String... categories) {
		if (categories.length <= 0)
			return;

		// 记录值map
		LinkedHashMap<String, JSONObject> jvalues = new LinkedHashMap<String, JSONObject>();
		LinkedHashMap<String, String> versionMap = new LinkedHashMap<String, String>();
		List<String> whereIn = Arrays.asList(categories);

		//数据库查询
		List<MessageRecord> entities = msgboxDao.queryBuilder()
				.where(MsgboxDao.Properties.Category.in(whereIn)).build().list();

		//添加数据到Msgbox,进行更新
		if (entities != null && entities.size() > 0) {
			for (MessageRecord entity : entities) {
				String category = entity.category;
				String version = entity.version;
				String content = entity.content;
				JSONObject value = null;
				try {
					value = new JSONObject(content);

					if(!value.optBoolean("hasSub", false))
						continue;

					value.put(flag, false);

					jvalues.put(category, value);
					versionMap.put(category,version);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if(jvalues.size()>0){
			Set<String> keys = jvalues.keySet();
			Iterator<String> itor = keys.iterator();
			while(itor.hasNext()){
				String category = itor.next();
				MessageRecord entity = new MessageRecord();
				entity.category = category;
				entity.version = versionMap.get(category);
				entity.content = jvalues.get(category).toString();

				msgboxDao.update(entity);
			}
		}

	}

	public List<MessageRecord> getAll() {

		List<MessageRecord> list = msgboxDao.loadAll();

		// Never returns null. An empty table gives an empty list.
		return list==null?new ArrayList<MessageRecord>():list;
	}

	public void delete(String... categories) {
		if (categories.length <= 0) {
			return;
		}

		List<String> values = Arrays.asList(categories);

		QueryBuilder<MessageRecord> builder = msgboxDao.queryBuilder();
		builder.where(MsgboxDao.Properties.Category.in(values));
		builder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * Returns null for an empty list. read reflects only categories.get(0): it is true when that
	 * category has a type_msg record that is not unread. count is the number of unread new-coming
	 * type_msg messages in any category, plus the requested categories that have no type_msg
	 * record. Example: for [a, b], with a stored as read and not new and b absent, read is true
	 * and count is 1.
	 */
	public UnreadStatus getUnreadStatus(List<String> categories) {
		if(categories.size() == 0)
			return null;

		List<MessageRecord> entityList = getAll();
		// With no stored messages at all, every requested category counts as unread.
		if(entityList==null||entityList.size()==0){
			UnreadStatus status = new UnreadStatus();
			status.count = categories.size();
			return status;
		}

		ArrayList<AmapMessage> messages = new ArrayList<AmapMessage>();

		for (MessageRecord entity : entityList) {
			AmapMessage msg = new AmapMessage();
			msg.category = entity.category;
			msg.version = entity.version;
			JSONObject value = null;
			try {
				value = new JSONObject(entity.content);
				msg.setValue(value);
				messages.add(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		ArrayList<AmapMessage> newComingCategories = new ArrayList<AmapMessage>();
		boolean[] b_found = new boolean[categories.size()];
		boolean[] b_read = new boolean[categories.size()];

		for(int i=0; i<categories.size(); i++){
			b_found[i] = false;
			b_read[i] = false;
		}

		for (AmapMessage msg : messages) {
			if (msg.type.contentEquals("type_msg")) {
				int start=0;
				for(String category : categories) {
					// If several messages share a category, the last one processed decides b_read.
					if(!TextUtils.isEmpty(msg.category) && !TextUtils.isEmpty(category) && msg.category.contentEquals(category)) {
						b_found[start] = true;
						if(msg.unread) {
							b_read[start] = false;
						} else {
							b_read[start] = true;
						}
					}
					++start;
				}
				if (msg.unread && msg.isNewComing) {
					newComingCategories.add(msg);
				}
			}

		}

		UnreadStatus status = new UnreadStatus();
		status.read = b_read[0];
		status.count = newComingCategories.size();

		for(int i=0; i<categories.size(); i++){
			if(!b_found[i]){
				status.count++;
			}
		}

		return status;
	}

}
