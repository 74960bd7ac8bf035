/*
 * Page for creating a new favorite tag or renaming an existing one. onViewCreated reads the group,
 * current tag and mode flag from the arguments, sets the title and field, and attaches a
 * MaxTextWatcher with a limit of 12. On OK, the trimmed input is rejected if it is empty, equals
 * the reserved name 全部, or is already in FavoriteTagData's tag cache. A passing name is either
 * added to the tag store, or, when renaming, written into the group's POIs through replacePoiTag
 * and swapped for the old tag in the tag store.
 */
package com.autonavi.minimap.favorites.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.util.MaxTextWatcher;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.favorites.data.GroupItem;
import com.autonavi.minimap.favorites.data.TagItem;
import com.autonavi.minimap.widget.ClearableEditText;

import unnamed.FavoriteManager;
import unnamed.FavoriteTagData;

public class AddTagFragment extends NodeFragment implements View.OnClickListener {
   private ClearableEditText tagEditText;
   private String currentTag;
   private TextView titleText;
   private boolean addOneTag;
   private GroupItem currentGroupItem;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.favorite_tag_add_fragment, (ViewGroup)null);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.tagEditText = (ClearableEditText)view.findViewById(R.id.edit_tag);
      this.titleText = (TextView)view.findViewById(R.id.title_text_name);
      view.findViewById(R.id.btn_ok).setOnClickListener(this);
      view.findViewById(R.id.title_btn_left).setOnClickListener(this);
      view.findViewById(R.id.title_btn_right).setVisibility(View.GONE);
      NodeFragmentBundle arguments = this.getNodeFragmentArguments();
      // The arguments are used without a null check, so this page must be opened with them.
      // currentTag falls back to an empty string.
      this.currentGroupItem = (GroupItem)arguments.get("currentGroupItem");
      this.currentTag = arguments.getString("currentTag", "");
      this.addOneTag = arguments.getBoolean("isAddOneTag");
      MaxTextWatcher watcher = new MaxTextWatcher(this.tagEditText, 12, new MaxTextWatcher.MaxCharCallBack() {
         @Override
         public final void afterChangeText(String text) {
         }

         @Override
         public final void showMaxTip(String tip) {
            CC.showTips(tip);
         }
      });
      this.tagEditText.removeTextChangedListener(watcher);
      // Add mode starts empty. Edit mode prefills the current tag and selects all of it so typing
      // replaces it.
      if(this.addOneTag) {
         this.titleText.setText(R.string.add_one_tag_page_title);
         this.tagEditText.setText("");
      } else {
         this.titleText.setText(R.string.edit_one_tag_page_title);
         this.tagEditText.setText(this.currentTag);
         this.tagEditText.setSelection(0, this.currentTag.length());
      }

      this.tagEditText.addTextChangedListener(watcher);
   }

   @Override
   public void onClick(View view) {
      int id = view.getId();
      if(id == R.id.btn_ok) {
         String input;
         // Rejected input only shows a tip and keeps the page open; the accepted path sets an OK
         // result and closes it.
         if((input = this.tagEditText.getText().toString()) != null && input.length() != 0) {
            String tag;
            // Only the trimmed text is checked and stored. "   " gets the same tip as an empty
            // field, and " Home " is saved as "Home".
            if((tag = input.trim()).length() == 0) {
               CC.showTips(ResUtil.getString(this.getContext(), R.string.edit_one_tag_tip));
            } else if("全部".equals(tag)) {
               CC.showTips(ResUtil.getString(this.getContext(), R.string.edit_system_default_tag_tip));
            } else if(FavoriteTagData.getInstance(this.getContext()).tagCache.findTag(tag) != null) {
               CC.showTips(ResUtil.getString(this.getContext(), R.string.edit_duplicate_tag_tip));
            } else {
               ((InputMethodManager)this.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.tagEditText.getApplicationWindowToken(), 0);
               if(this.addOneTag) {
                  FavoriteManager.getTagStore(this.getContext()).addTag(new TagItem(tag));
                  FavoriteManager.getTagStore(this.getContext()).commit();
               } else if(this.currentGroupItem != null) {
                  // The member POIs get the new name before the old tag entry is deleted. The
                  // single commit below covers both the delete and the add.
                  this.currentGroupItem.replacePoiTag(tag);
                  FavoriteManager.getTagStore(this.getContext()).deleteTag(this.currentGroupItem.getTag());
                  FavoriteManager.getTagStore(this.getContext()).addTag(new TagItem(tag));
                  FavoriteManager.getTagStore(this.getContext()).commit();
               }

               this.setResult(ResultType.OK);
               this.finishFragment();
            }
         } else {
            // An empty field gets the same tip as whitespace-only input, and the page stays open.
            CC.showTips(ResUtil.getString(this.getContext(), R.string.edit_one_tag_tip));
         }
      } else if(id == R.id.title_btn_left) {
         this.finishFragment();
      }

   }
}
