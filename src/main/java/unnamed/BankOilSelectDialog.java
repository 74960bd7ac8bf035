/*
 * Holds the bank and fuel-station choices shown in a selection dialog and persists them in web
 * storage. The constructor fills two fixed item lists, then restores earlier choices from storage
 * into the selected sets and the items' selected flags. addItemView inflates one checkable row per
 * item and keeps the matching set in step with its checkbox. dismissAndSave closes the dialog and
 * writes both sets back. The dialog, containers and scroll view are public fields that this class
 * reads but never creates, so dialog must be assigned before dismissAndSave or adjustContentMargin
 * runs.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.navi.settings.view.NavigationSettingsView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 银行，油站选择交互dialog
 */
public final  class  BankOilSelectDialog {

  public  Context context;
  public    ScrollView scrollView;

  /**
   * Fixed choice lists built in the constructor; their order is also the order in which
   * saveBankSelection and saveOilSelection write names.
   */
  public         List<VoiceItem> bankItems = new ArrayList<>();
  public        List<VoiceItem> oilItems = new ArrayList<>();
  /**
   * Names of checked items and the only state the save methods read; VoiceItem.selected only seeds
   * each row's initial checkbox.
   */
  public Set<String> selectedBanks = new HashSet<>();
  public  Set<String>selectedOils = new HashSet<>();

  public  AlertDialog dialog;
  public LinearLayout bankContainer;
  public  LinearLayout oilContainer;

  NavigationSettingsView settingsView;

  /*
  * 加载银行，油站控件
  * */

  public BankOilSelectDialog(Context context, NavigationSettingsView settingsView) {
    this.context = context;
    this.settingsView = settingsView;
    bankItems.add(new VoiceItem("160302", "工商银行"));
    bankItems.add(new VoiceItem("160306", "招商银行"));
    bankItems.add(new VoiceItem("160305", "交通银行"));
    bankItems.add(new VoiceItem("160304", "农业银行"));
    bankItems.add(new VoiceItem("160303", "建设银行"));
    bankItems.add(new VoiceItem("160301", "中国银行"));
    bankItems.add(new VoiceItem("160316", "北京银行"));
    bankItems.add(new VoiceItem("160318", "农村商业银行"));

    oilItems.add(new VoiceItem("010101", "中石化"));
    oilItems.add(new VoiceItem("010102", "中石油"));
    oilItems.add(new VoiceItem("010103", "壳牌"));
    oilItems.add(new VoiceItem("010104", "美孚"));

    // The stored value is all chosen names joined with no separator, as the save methods write it;
    // both sides must use the same storage and key pairs.
    markSelected(CC.getWebStorage("bank_storage_data").get("bank_storage_value"), bankItems, selectedBanks);
    markSelected(CC.getWebStorage("oil_station_data").get("oil_station_value"), oilItems, selectedOils);

  }
  /*
  * 标记找到
  * */
  private static void markSelected(String selectedNames, List<VoiceItem> ITEMS, Set<String> selected) {
    // Null or empty stored text leaves everything unselected. Matching is a substring test, so a
    // stored string made of two names marks both items.
    if (selectedNames != null && !("".equals(selectedNames))) {
      for (int i = 0, size = ITEMS.size(); i < size; i++) {
        if (selectedNames.contains(ITEMS.get(i).name)) {
          selected.add(ITEMS.get(i).name);
          ITEMS.get(i).selected = true;
        }
      }
    }
  }
  /*
  * 添加选择项
  * */
  public  void addItemView(LinearLayout container, List<VoiceItem> items, int position, Set<String> selected) {
    final LinearLayout contentView = (LinearLayout) LayoutInflater.from(context)
            .inflate(R.layout.navigation_selected_item, container, false);
    final VoiceItem item = items.get(position);
    final TextView itemName = (TextView) contentView.findViewById(R.id.name);
    // The label comes from the item's filePath field, while the selected set is keyed by its name
    // field.
    itemName.setText(item.filePath);
    final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.is_checked);
    checkBox.setChecked(item.selected);
    contentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settingsView.onUserInteraction();
        checkBox.toggle();
        // The two guarded updates keep the set equal to the checkbox state after the toggle.
        if (checkBox.isChecked() && !selected.contains(item.name)) {
          selected.add(item.name);
        }
        if (!checkBox.isChecked() && selected.contains(item.name)) {
          selected.remove(item.name);
        }
      }
    });
    // The last row hides its separator line, so a list of n items shows n-1 separators.
    if ((items.size() - 1) == position) {
      final View line = contentView.findViewById(R.id.separator);
      line.setVisibility(View.GONE);
    }
    container.addView(contentView);
  }

  public boolean isShowing() {
    return dialog == null ? false : dialog.isShowing();
  }

  public void dismissAndSave() {
    dialog.dismiss();
    saveBankSelection();
    saveOilSelection();
  }

  public void adjustContentMargin(int ori) {
    View contentView = dialog.findViewById(R.id.content_view);
    if (contentView != null) {
      LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) contentView.getLayoutParams();
      int margin = 0;
      // Landscape shifts the content 180dp from the left. Any other orientation resets the margin
      // to 0, so calling again after rotation restores the layout.
      if (ori == Configuration.ORIENTATION_LANDSCAPE) {
        margin = ResUtil.dipToPixel(contentView.getContext(), 180);
      }
      p.setMargins(margin, 0, 0, 0);
      contentView.setLayoutParams(p);
    }
  }
/*
* 保存油站选择记录
* */
  public void saveOilSelection() {
    StringBuilder selectedNames = new StringBuilder();
    // Names are appended in list order with no separator; for example, choosing the second and
    // fourth station writes those two names back to back. markSelected reads this format.
    for (int i = 0, size = oilItems.size(); i < size; i++) {
      if (selectedOils.contains(oilItems.get(i).name)) {
        selectedNames.append(oilItems.get(i).name);
      }
    }
    CC.getWebStorage("oil_station_data").set("oil_station_value", selectedNames.toString());
  }


  /*
  * 保存银行选择数据
  * */
  public void saveBankSelection() {
    StringBuilder selectedNames = new StringBuilder();
    for (int i = 0, size = bankItems.size(); i < size; i++) {
      if (selectedBanks.contains(bankItems.get(i).name)) {
        selectedNames.append(bankItems.get(i).name);
      }
    }
    CC.getWebStorage("bank_storage_data").set("bank_storage_value", selectedNames.toString());
  }
}
