package com.autonavi.indoor2d.sdk.render;

import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.StyleEntry;

/**
 * The indoor legend: a StyleEntry for each style type. The fixed types of {@link TYPE} have
 * defaults; a legend file (lines "type,fillColor,strokeColor,strokeWidth", colours as #AARRGGBB)
 * found on the class path under the given name adds or replaces entries. The last one built is
 * the shared instance.
 */
public class IndoorStylesheet
{
	public static final Object LOCK = new Object();

	public enum TYPE
	{
		EMPTY, BUILDING, FLOOR, CLICK, NULL, FLOOR_BOUND, CLOSED, HELP, SHOP, SERVICE, MODEL
	}

	private static IndoorStylesheet instance;

	public int textColor = 0xFF333333;
	private final SparseArray<StyleEntry> styles = new SparseArray<StyleEntry>();

	public IndoorStylesheet(String legendPath)
	{
		put(TYPE.EMPTY, 0x00000000, 0x00000000, 0f);
		put(TYPE.BUILDING, 0xFFF2EFE9, 0xFF9A9A9A, 2f);
		put(TYPE.FLOOR, 0xFFFFFFFF, 0xFFB0B0B0, 2f);
		put(TYPE.CLICK, 0xFF7FB2F0, 0xFF1F6FD0, 3f);
		put(TYPE.NULL, 0xFFE6E6E6, 0xFFC8C8C8, 1f);
		put(TYPE.FLOOR_BOUND, 0xFFFAFAFA, 0xFF909090, 2f);
		put(TYPE.CLOSED, 0xFFD9D9D9, 0xFFB5B5B5, 1f);
		put(TYPE.HELP, 0xFFEFEFEF, 0xFFCCCCCC, 1f);
		put(TYPE.SHOP, 0xFFFCE8C8, 0xFFD9B27C, 1f);
		put(TYPE.SERVICE, 0xFFD6ECD2, 0xFF8DBF85, 1f);
		put(TYPE.MODEL, 0xFFF5D0D0, 0xFFD08080, 1f);
		InputStream in = legendPath == null ? null
				: IndoorStylesheet.class.getClassLoader().getResourceAsStream(legendPath);
		if (in != null)
		{
			readLegend(in);
		}
		synchronized (LOCK)
		{
			instance = this;
		}
	}

	private void put(TYPE type, int fill, int stroke, float width)
	{
		styles.put(type.ordinal(), new StyleEntry(type.ordinal(), fill, stroke, width));
	}

	private void readLegend(InputStream in)
	{
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				String[] parts = line.trim().split(",");
				if (parts.length < 4 || line.startsWith("#"))
				{
					continue;
				}
				try
				{
					int type = Integer.parseInt(parts[0].trim());
					styles.put(type, new StyleEntry(type, parseColor(parts[1]), parseColor(parts[2]),
							Float.parseFloat(parts[3].trim())));
				}
				catch (NumberFormatException e)
				{
					// a malformed line is skipped
				}
			}
			reader.close();
		}
		catch (IOException e)
		{
			// the defaults stay
		}
	}

	private static int parseColor(String value)
	{
		return (int) Long.parseLong(value.trim().replace("#", ""), 16);
	}

	public static IndoorStylesheet getInstance()
	{
		synchronized (LOCK)
		{
			if (instance == null)
			{
				instance = new IndoorStylesheet(null);
			}
			return instance;
		}
	}

	/** The entry of a style type; an unknown type is drawn as a shop. */
	public static StyleEntry getStyle(int type)
	{
		StyleEntry entry = getInstance().styles.get(type);
		return entry != null ? entry : getInstance().styles.get(TYPE.SHOP.ordinal());
	}
}
