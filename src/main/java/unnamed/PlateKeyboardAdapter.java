/*
 * Shows a keyboard of 31 province characters in a grid-style adapter and keeps exactly one of them
 * marked as selected. A selection can change in three ways: a tap on a key, selectCode with a
 * two-character code looked up in a static table, or selectProvince with the character itself.
 * Each change clears the old key's flag, sets the new one, redraws through notifyDataSetChanged
 * and posts message 100 to the public handler. The chosen character is then read back through
 * getCurrentProvince.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlateKeyboardAdapter extends BaseAdapter
{
  /**
   * Maps each two-character code to a key position from 0 to 30. It is filled once in the static
   * block, shared by all instances and read only by selectCode.
   */
  private static final Map<String, Integer> codeIndexMap = new HashMap<String, Integer>();
  private List<KeyItem> keys = new ArrayList();
  /**
   * Must be assigned before any selection can change, because sendUpdateMessage calls it with no
   * null check.
   */
  public Handler handler;
  /**
   * selectCode overwrites this even when the code is not in codeIndexMap; nothing else shown reads
   * it.
   */
  private String currentCode = "11";
  
  /**
   * Position of the highlighted key in keys, and also an index into provinces, because both lists
   * share one order. It starts at 0 while every KeyItem starts with selected false.
   */
  private int selectedIndex = 0;
  private Context context;
  private static String[] provinces = { "京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪", "苏", "浙", "皖", 
    "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "川", "贵", "云", "藏", "陕", "甘", "青", "宁", "新" };
  
  public PlateKeyboardAdapter(Context context) {
    this.context = context;
    initKeys();
  }
  
  /**
   * Builds one KeyItem per province in array order, so key i shows provinces[i]. The clear keeps a
   * repeat call from doubling the list.
   */
  private void initKeys() {
    this.keys.clear();
    for (int i = 0; i < provinces.length; ++i) {
      KeyItem key = new KeyItem();
      key.text = provinces[i];
      this.keys.add(key);
    }
  }
  
  public int getCount() {
    return this.keys.size();
  }
  
  public Object getItem(int position) {
    return getKey(position);
  }
  
  private KeyItem getKey(int position) {
    return this.keys.get(position);
  }
  
  public long getItemId(int position) {
    return position;
  }
  
  /**
   * Standard view-holder reuse: the TextView is looked up only when a row is inflated. The text
   * colour follows the key's selected flag.
   */
  public View getView(final int position, View convertView, ViewGroup parent) {
    KeyViewHolder holder;
    if (convertView == null) {
      holder = new KeyViewHolder();
      convertView = LayoutInflater.from(this.context).inflate(R.layout.keyboard_key_item, parent, false);
      holder.nameView = ((TextView)convertView.findViewById(R.id.key_name));
      convertView.setTag(holder);
    } else {
      holder = (KeyViewHolder)convertView.getTag();
    }
    KeyItem key = getKey(position);
    holder.nameView.setText(key.text);
    if (key.selected)
      holder.nameView.setTextColor(this.context.getResources().getColor(R.color.car_plate_keyboard_key_selected));
    else {
      holder.nameView.setTextColor(this.context.getResources().getColor(R.color.car_plate_keyboard_key_normal));
    }
    // The listener is replaced on every bind so that it captures this row's position; a recycled
    // view never keeps the position it had before.
    holder.nameView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        int i = PlateKeyboardAdapter.this.selectedIndex;
        PlateKeyboardAdapter.this.selectedIndex = position;
        // Acts only on a real change. Example: selectedIndex 0, tap on position 8: key 0 is
        // cleared, key 8 is set, the grid redraws and message 100 is sent. A tap on the key that
        // is already selected does nothing.
        if (i != PlateKeyboardAdapter.this.selectedIndex) {
          PlateKeyboardAdapter.this.keys.get(i).selected = false;
          PlateKeyboardAdapter.this.keys.get(PlateKeyboardAdapter.this.selectedIndex).selected = true;
          PlateKeyboardAdapter.this.notifyDataSetChanged();
          PlateKeyboardAdapter.this.sendUpdateMessage();
        }
      }
    });
    return convertView;
  }
  
  /**
   * The message carries no data; the new character is read back through getCurrentProvince.
   */
  private void sendUpdateMessage() {
    this.handler.sendEmptyMessage(100);
  }
  
  /**
   * An empty or null code is ignored, and a code missing from the map leaves the selection as it
   * is. Example: "21" maps to 5, so key 5 (辽) becomes selected. Unlike a tap, a known code redraws
   * and sends the message even when it names the current key.
   */
  public void selectCode(String code)
  {
    if (TextUtils.isEmpty(code)) {
      return;
    }
    this.currentCode = code;
    if (codeIndexMap.containsKey(this.currentCode)) {
      Integer index = codeIndexMap.get(this.currentCode);
      if (index != null) {
        this.keys.get(this.selectedIndex).selected = false;
        this.selectedIndex = index.intValue();
        // Every value in the shown map lies between 0 and 30, so this test passes for each entry.
        if (this.selectedIndex >= 0) {
          this.keys.get(this.selectedIndex).selected = true;
          notifyDataSetChanged();
          sendUpdateMessage();
        }
      }
    }
  }
  
  /**
   * Accepts exactly one character and searches provinces linearly. Example: "沪" gives 8; a
   * character that is not in the list falls back to 0 (京). The method always redraws and sends the
   * message, even when the index is unchanged.
   */
  public void selectProvince(String province) {
    if ((TextUtils.isEmpty(province)) || (province.length() != 1)) {
      return;
    }
    int i = 0;
    int j = provinces.length;
    for (i = 0; i < j; ++i) {
      if (province.equals(provinces[i]))
      {
        break;
      }
    }
    if (i >= provinces.length)
      i = 0;
    this.keys.get(this.selectedIndex).selected = false;
    this.selectedIndex = i;
    this.keys.get(this.selectedIndex).selected = true;
    notifyDataSetChanged();
    sendUpdateMessage();
  }
  
  /**
   * Reads the character straight from provinces by the selected position, whether or not any
   * KeyItem is flagged.
   */
  public String getCurrentProvince() {
    return provinces[this.selectedIndex];
  }

  /**
   * Holds 31 entries whose values run 0 to 30 in order, one for each entry in provinces.
   */
  static
  {
    codeIndexMap.put("11", Integer.valueOf(0));
    codeIndexMap.put("12", Integer.valueOf(1));
    codeIndexMap.put("13", Integer.valueOf(2));
    codeIndexMap.put("14", Integer.valueOf(3));
    codeIndexMap.put("15", Integer.valueOf(4));

    codeIndexMap.put("21", Integer.valueOf(5));
    codeIndexMap.put("22", Integer.valueOf(6));
    codeIndexMap.put("23", Integer.valueOf(7));
    codeIndexMap.put("31", Integer.valueOf(8));
    codeIndexMap.put("32", Integer.valueOf(9));
    codeIndexMap.put("33", Integer.valueOf(10));
    codeIndexMap.put("34", Integer.valueOf(11));
    codeIndexMap.put("35", Integer.valueOf(12));
    codeIndexMap.put("36", Integer.valueOf(13));
    codeIndexMap.put("37", Integer.valueOf(14));
    codeIndexMap.put("41", Integer.valueOf(15));
    codeIndexMap.put("42", Integer.valueOf(16));
    codeIndexMap.put("43", Integer.valueOf(17));
    codeIndexMap.put("44", Integer.valueOf(18));
    codeIndexMap.put("45", Integer.valueOf(19));
    codeIndexMap.put("46", Integer.valueOf(20));
    codeIndexMap.put("50", Integer.valueOf(21));
    codeIndexMap.put("51", Integer.valueOf(22));
    codeIndexMap.put("52", Integer.valueOf(23));
    codeIndexMap.put("53", Integer.valueOf(24));
    codeIndexMap.put("54", Integer.valueOf(25));
    codeIndexMap.put("61", Integer.valueOf(26));
    codeIndexMap.put("62", Integer.valueOf(27));
    codeIndexMap.put("63", Integer.valueOf(28));
    codeIndexMap.put("64", Integer.valueOf(29));
    codeIndexMap.put("65", Integer.valueOf(30));
  }

  static class KeyViewHolder
  {
    TextView nameView;
  }

  /**
   * The selected flag drives the text colour in getView; the selection methods change it, and
   * getView only reads it.
   */
  static class KeyItem
  {
    String text;
    boolean selected = false;
  }
}
