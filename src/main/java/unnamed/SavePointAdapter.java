/*
 * Backs an expandable list of saved points grouped into PoiGroup entries, with one row layout for
 * group headers and one for points. The header is hidden when the only group is not the other
 * group. When there are exactly two groups and the second is named by the save_other string, that
 * header gets a filter button outside edit mode. The button gathers the distinct tags,
 * classifications and addresses of that group's points into pages for the tag selection page.
 * Point rows treat home and company entries apart from ordinary points, and editMode switches
 * between navigating on tap and a check box whose state lives in each point's tag field.
 */
package unnamed;

import android.app.Application;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.basemap.save.fragment.SaveSearchFragment;
import com.autonavi.minimap.basemap.save.fragment.SavePointEditMenuFragment;
import com.autonavi.minimap.basemap.save.fragment.SavePointToMapFragment;
import com.autonavi.minimap.basemap.save.fragment.TagSelectFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.List;

public final class SavePointAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private List<PoiGroup> groups;
	/**
	 * Assigned directly by the owner and may be null; each call through it is null-checked first.
	 */
	public SavePointListener listener;
	public boolean editMode;
	NodeFragment fragment;

	/**
	 * Shared with RouteListAdapter: onEditRequested follows a long press that marks a point, and
	 * onSelectionChanged follows a change of check state.
	 */
	public interface SavePointListener {
		public void onEditRequested();

		public void onSelectionChanged();
	}

	public SavePointAdapter(NodeFragment fragment, List<PoiGroup> groups) {
		this.groups = groups;
		this.fragment = fragment;
		Application application = PluginManager.getApplication();
		inflater = LayoutInflater.from(application);
	}

	@Override
	public int getGroupCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The group index is not range-checked, and a null item list counts as zero children.
		PoiGroup group = groups.get(groupPosition);
		List<SavePoint> result = group.items;
		return result != null ? result.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		PoiGroup group = groups.get(groupPosition);
		List<SavePoint> items = group.items;
		// A child position past the end of the list, or a null list, yields null.
		if (items != null && childPosition < items.size()) {
			return items.get(childPosition);
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView != null) {
			holder = (GroupViewHolder) convertView.getTag();
		} else {
			convertView = this.inflater.inflate(R.layout.save_group_item, null);
			holder = new GroupViewHolder();
			holder.topView = convertView.findViewById(R.id.view_top);
			holder.groupLayout = convertView.findViewById(R.id.layout_group);
			holder.groupNameText = (TextView) convertView.findViewById(R.id.text_group_name);
			holder.filterLayout = convertView.findViewById(R.id.shaixuan_layout);
			convertView.setTag(holder);
		}
		// Restores header parts that a recycled view may have had hidden by the single-group rule
		// below.
		if (holder.topView.getVisibility() != View.VISIBLE) {
			holder.groupLayout.setVisibility(View.VISIBLE);
			holder.topView.setVisibility(View.VISIBLE);
		}
		PoiGroup group = groups.get(groupPosition);
		String name = group.name;
		holder.groupNameText.setText(name);
		holder.groupNameText.setFocusable(false);
		holder.groupNameText.setClickable(false);
		// Exactly one group whose name is not OTHER_GROUP_NAME hides the whole header, so its
		// points appear without a title.
		if (groupPosition == 0 && groups.size() == 1 && !SavePointConstants.OTHER_GROUP_NAME.equals(name)) {
			holder.groupLayout.setVisibility(View.GONE);
			holder.topView.setVisibility(View.GONE);
		}

		// This check compares the name with the save_other resource string, while the single-group
		// rule above uses the OTHER_GROUP_NAME constant.
		if (groupPosition == 1 && groups.size() == 2 && name.equals(CC.getApplication().getResources().getString(R.string.save_other))) {
			// Edit mode hides the filter and also drops its handler, since a recycled header may
			// still hold one.
			if (editMode) {
				holder.filterLayout.setVisibility(View.GONE);
				holder.filterLayout.setOnClickListener(null);
			} else {
				holder.filterLayout.setVisibility(View.VISIBLE);
				holder.filterLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						List<SavePoint> otherItems = groups.get(1).items;
						List<StringListPage> pages = new ArrayList<StringListPage>();
						// With no points, an empty page list is still passed to the tag selection
						// page.
						if (otherItems != null && otherItems.size() > 0) {
							StringListPage tags = new StringListPage();
							tags.total = 1;
							StringListPage classes = new StringListPage();
							classes.total = 2;
							StringListPage locations = new StringListPage();
							locations.total = 3;
							// Collect the distinct tags, classifications and addresses of the points
							for (SavePoint item : otherItems) {
								FavoritePOI favItem = item.getPoi().as(FavoritePOI.class);
								String tag = favItem.getTag();
								if (!TextUtils.isEmpty(tag)) {
									// A list lookup drops duplicates while keeping the order in
									// which values first appear.
									if (!tags.items.contains(tag)) {
										tags.items.add(tag);
									}
								}
								String clas = favItem.getClassification();
								if (TextUtils.isEmpty(clas)) {
									// A missing classification falls back to a default taken from
									// the point, and it is formatted before the duplicate check,
									// so equal formatted values merge.
									clas = SavePointUtil.defaultClassification(item);
								}
								clas = SavePointUtil.formatClassification(clas);
								if (!TextUtils.isEmpty(clas)) {
									if (!classes.items.contains(clas)) {
										classes.items.add(clas);
									}
								}
								String loc = SavePointUtil.getAddressText(item);
								if (!TextUtils.isEmpty(loc)) {
									if (!locations.items.contains(loc)) {
										locations.items.add(loc);
									}
								}
							}

							// Only non-empty pages are added, so the list holds zero to three
							// pages in tag, classification, location order.
							if (tags.items.size() > 0) {
								pages.add(tags);
							}
							if (classes.items.size() > 0) {
								pages.add(classes);
							}
							if (locations.items.size() > 0) {
								pages.add(locations);
							}
						}
						NodeFragmentBundle bl = new NodeFragmentBundle();
						bl.putObject("tag_key", pages);
						CC.startFragment(TagSelectFragment.class, bl);

					}
				});
			}
		} else {
			holder.filterLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
		// The holder stays null when there is no view to reuse or its tag is missing, and a fresh
		// row is then inflated.
		ChildViewHolder holder = null;
		if (convertView != null) {
			holder = (ChildViewHolder) convertView.getTag();
		}
		if (holder == null) {
			convertView = this.inflater.inflate(R.layout.save_point_item, null);
			holder = new ChildViewHolder();
			holder.topIcon = (ImageView) convertView.findViewById(R.id.is_top);
			holder.moreButton = convertView.findViewById(R.id.more);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.image_status);
			holder.nameText = (TextView) convertView.findViewById(R.id.text_point_name);
			holder.detailText = (TextView) convertView.findViewById(R.id.text_point_detail);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			holder.dividerPart = convertView.findViewById(R.id.view_divider_part);
			holder.dividerAll = convertView.findViewById(R.id.view_divider_all);
			holder.itemLayout = convertView.findViewById(R.id.layout_save_point_item);
			convertView.setTag(holder);
		}
		List<SavePoint> items = groups.get(groupPosition).items;
		if (items == null || items.isEmpty()) {
			// For a group with no items, and below for a null entry, the method returns null
			// instead of a view.
			convertView = null;
		} else {
			// As for route rows, every point but the last gets the partial divider and the last
			// gets the full one.
			if (childPosition < items.size() - 1) {
				holder.dividerPart.setVisibility(View.VISIBLE);
				holder.dividerAll.setVisibility(View.GONE);
			} else {
				holder.dividerPart.setVisibility(View.GONE);
				holder.dividerAll.setVisibility(View.VISIBLE);
			}
			final SavePoint sp = items.get(childPosition);

			if (sp == null) {
				convertView = null;
			} else {
				// Common points are rendered with their common name as the title and a location
				// line built below.
				boolean isCommon = SavePointUtil.isCommonPoint(sp);
				if (isCommon) {
					String commonName = sp.commonName;
					String location = "";
					// Location text order: custom name, then name, then address, then the address
					// from SavePointUtil, otherwise empty, which hides the detail line.
					POI poi = sp.getPoi();
					if (poi == null) {
						// Home or company point that has not been set yet
						if (SavePointConstants.HOME_KEY.equals(sp.commonName)) {
							location = CC.getApplication().getResources().getString(R.string.save_set_home_positon);
						} else if (SavePointConstants.COMPANY_KEY.equals(sp.commonName)) {
							location = CC.getApplication().getResources().getString(R.string.save_set_company_position);
						}
					} else {
						FavoritePOI favItem = poi.as(FavoritePOI.class);
						if (!TextUtils.isEmpty(favItem.getCustomName())) {
							location = favItem.getCustomName();
						} else if (!TextUtils.isEmpty(favItem.getName())) {
							location = favItem.getName();
						} else if (!TextUtils.isEmpty(favItem.getAddr())) {
							location = favItem.getAddr();
						} else {
							location = SavePointUtil.getAddressText(sp);
							if (TextUtils.isEmpty(location)) {
								location = "";
							}
						}
					}
					holder.nameText.setVisibility(View.VISIBLE);
					holder.nameText.setText(commonName);
					holder.topIcon.setVisibility(View.GONE);
					// Any common point that is not the home key gets the company icon.
					if (SavePointConstants.HOME_KEY.equals(sp.commonName)) {
						holder.statusIcon.setImageResource(R.drawable.save_jia);
					} else {
						holder.statusIcon.setImageResource(R.drawable.save_gongsi);
					}
					if (!TextUtils.isEmpty(location)) {
						holder.detailText.setVisibility(View.VISIBLE);
						holder.detailText.setText(location);
					} else {
						holder.detailText.setVisibility(View.GONE);
					}

					// Common points get this handler in both modes, but it acts only outside edit
					// mode; ordinary points get theirs only outside edit mode.
					holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							if (listener != null && !editMode) {
								// Edit-mode binding reads tag as the checked state, so this point
								// shows as checked there.
								sp.tag = true;
								listener.onEditRequested();
							}
							return true;
						}
					});

				} else {
					String name = SavePointUtil.getDisplayName(sp);

					holder.nameText.setText(name);
					holder.statusIcon.setImageResource(SavePointUtil.getIconResource(sp));
					if (SavePointUtil.isTop(sp)) {
						holder.topIcon.setVisibility(View.VISIBLE);
					} else {
						holder.topIcon.setVisibility(View.GONE);
					}
					String detail = SavePointUtil.getDetailText(sp);
					if (!TextUtils.isEmpty(detail)) {
						holder.detailText.setVisibility(View.VISIBLE);
						holder.detailText.setText(detail);
					} else {
						holder.detailText.setVisibility(View.GONE);
					}
					
					// Cleared before the conditional set, because a recycled row may carry a
					// handler from another point.
					holder.itemLayout.setOnLongClickListener(null);
					if (!editMode) {
						holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								if (listener != null) {
									sp.tag = true;
									listener.onEditRequested();
								}
								return true;
							}
						});
					}
					
					
				}
				// Cleared here and set again in whichever mode branch applies below.
				holder.itemLayout.setOnClickListener(null);
				holder.moreButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NodeFragmentBundle bl = new NodeFragmentBundle();
						bl.putObject("save_point_key", sp);
						bl.putObject("save_fragment_key", fragment);
						// Opens the point's menu for a result under request code 243, passing the
						// point and the owning fragment.
						fragment.startFragmentForResult(SavePointEditMenuFragment.class, bl, 243);
					}
				});
				holder.moreButton.setVisibility(View.VISIBLE);
				// Read-only points lose both the more button and any long-press handler set above.
				if (SavePointUtil.isReadOnly(sp)) {
					holder.moreButton.setVisibility(View.GONE);
					holder.itemLayout.setOnLongClickListener(null);
				}

				if (!editMode) {
					holder.checkBox.setVisibility(View.GONE);
					holder.statusIcon.setVisibility(View.VISIBLE);
					holder.itemLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// With no POI the point is an unset home or company: the search page
							// opens for a result with code 241, or 242 when commonName is the
							// company key, and the log code is chosen the same way.
							if (sp.getPoi() == null) {
								int requestTag = 241;
								String pointAddType = "B003";
								if (sp.commonName.equals(SavePointConstants.COMPANY_KEY)) {
									pointAddType = "B004";
									requestTag = 242;
								}
								NodeFragmentBundle bl = new NodeFragmentBundle();
								NodeFragmentBundle arg = fragment.getNodeFragmentArguments();
								if (arg != null) {
									// Passes the owner's isOffline argument on, defaulting to
									// false when it is absent.
									bl.putBoolean("isOffline", arg.getBoolean("isOffline", false));
								}
								fragment.startFragmentForResult(SaveSearchFragment.class, bl, requestTag);
								LogManager.actionLogV2("P00053", pointAddType);
							} else {
								NodeFragmentBundle bl = new NodeFragmentBundle();
								bl.putObject("currentSelectedPoi", sp.getPoi());
								fragment.startFragment(SavePointToMapFragment.class, bl);
								LogManager.actionLogV2("P00053", "B011");
							}

						}
					});
				} else {
					// In edit mode the more button is hidden whether or not the point is
					// read-only.
					holder.moreButton.setVisibility(View.GONE);
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.statusIcon.setVisibility(View.GONE);
					boolean checked = false;
					// tag holds the check state; when it is null the row starts unchecked.
					if (sp.tag != null) {
						checked = (Boolean) sp.tag;
					}
					// Detached before setChecked so restoring a recycled row does not write into
					// the point bound earlier.
					holder.checkBox.setOnCheckedChangeListener(null);

					holder.checkBox.setChecked(checked);
					holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							sp.tag = isChecked;
							if (listener != null) {
								listener.onSelectionChanged();
							}
						}
					});
					final ChildViewHolder checkHolder = holder;
					holder.itemLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Toggling the box fires the listener above, which updates tag and
							// notifies the listener once.
							checkHolder.checkBox.setChecked(!checkHolder.checkBox.isChecked());

						}
					});
					// An unset home or company cannot be selected in edit mode: the icon stays,
					// the check box hides and taps do nothing.
					if (isCommon && sp.getPoi() == null) {
						holder.itemLayout.setOnClickListener(null);
						holder.statusIcon.setVisibility(View.VISIBLE);
						holder.checkBox.setVisibility(View.GONE);
					}
				}

			}

		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	final class GroupViewHolder {
		View groupLayout;
		View topView;
		TextView groupNameText;
		View filterLayout;
	}

	final class ChildViewHolder {

		View moreButton;
		ImageView topIcon;
		ImageView statusIcon;
		TextView nameText;
		TextView detailText;
		CheckBox checkBox;
		View dividerPart;
		View dividerAll;
		View itemLayout;
	}

}
