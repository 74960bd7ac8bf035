/*
 * Keeps timing records in a static three-level map keyed by Category and then by two strings, and
 * serves them to the result screens. getRecordsByCategory flattens every stored record, keeps one
 * per distinct tag, and orders the result by maxTime, using ExecuteTimeComparator for both steps.
 * show and hide only toggle overlayView when it is set.
 */
package com.autonavi.map.analysis.performance;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class PerformanceAnalyzer {
	public final static void initialize() {
	}
	
	public final static void show() {
		if(overlayView != null) {
			overlayView.setVisibility(View.VISIBLE);
		}
	}
	
	public final static void hide() {
		if(overlayView != null) {
			overlayView.setVisibility(View.GONE);
		}
	}
	
	public final static ArrayList<PerformanceRecord> getRecordsByCategory(Category category) {
		records.get(category);
		ArrayList<PerformanceRecord> tmpRecords = new ArrayList<PerformanceRecord>();
		Enumeration<ConcurrentHashMap<String, ConcurrentHashMap<String, PerformanceRecord>>> e1 = records.elements();
		while(e1.hasMoreElements()) {
			Enumeration<ConcurrentHashMap<String, PerformanceRecord>> e2 = e1.nextElement().elements();
			while(e2.hasMoreElements()) {
				Enumeration<PerformanceRecord> e3 = e2.nextElement().elements();
				while(e3.hasMoreElements()) {
					PerformanceRecord record = e3.nextElement();
					tmpRecords.add(record);
				}
			}
		}
		
		ArrayList<PerformanceRecord> retrieveRecords = new ArrayList<PerformanceRecord>();
		HashSet<String> tags = new HashSet<String>();
		Iterator<PerformanceRecord> iter = tmpRecords.iterator();
		while(iter.hasNext()) {
			PerformanceRecord record = iter.next();
			tags.add(record.tag);
		}
		Iterator<String> e = tags.iterator();
		while(e.hasNext()) {
			String key = e.next();
			// Each pass sorts the whole flattened list with the current tag first, so element 0 is
			// that tag's record with the largest maxTime; e.g. records A/5, A/9 and B/20 sorted
			// with key A give A/9, A/5, B/20, and A/9 is kept.
			Collections.sort(tmpRecords, new ExecuteTimeComparator(key));
			retrieveRecords.add(tmpRecords.get(0));
		}
		
		// A null key matches no tag, so this final sort is purely by descending maxTime.
		Collections.sort(retrieveRecords, new ExecuteTimeComparator(null));
		
		return retrieveRecords;
	}
	
	public enum Category {
		Activity,
		Fragment,
		Logic
	}
	
	// analytical results, grouped by category
	private static ConcurrentHashMap<Category, ConcurrentHashMap<String, ConcurrentHashMap<String, PerformanceRecord>>> records = new ConcurrentHashMap<Category, ConcurrentHashMap<String, ConcurrentHashMap<String, PerformanceRecord>>>();
	
	static final class PerformanceRecord {
		Category category;
		String tag;
		String className;
		
		int count;
		long minTime;
		long maxTime;
		long totalTime;
	}
	
	// records with the given tag come first; otherwise ordered by descending max time
	final static class ExecuteTimeComparator implements Comparator {
		@Override
		public final int compare(Object object1, Object object2) {
			PerformanceRecord record1 = (PerformanceRecord)object1;
			PerformanceRecord record2 = (PerformanceRecord)object2;
			if(record1.tag.equals(key)) {
				if(record2.tag.equals(key)) {
					// Negating the difference gives descending maxTime; the long difference is cut
					// to int, so gaps beyond the int range can change its sign.
					return -(int)(record1.maxTime - record2.maxTime);
				}
				else
				{
					return -1;
				}
			}
			else
			{
				if(record2.tag.equals(key)) {
					return 1;
				}
				else {
					return -(int)(record1.maxTime - record2.maxTime);
				}
			}
		}

		/**
		 * The tag that is ranked first; it may be null.
		 */
		private String key;
		
		ExecuteTimeComparator(String _key) {
			key = _key;
		}
	}
	
	private static ImageView overlayView;
}
