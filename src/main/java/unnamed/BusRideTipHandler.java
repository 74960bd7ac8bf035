/*
 * Drives a bus-ride reminder screen: it turns navigation tips into station-list updates,
 * notifications and vibration, and it builds the swipeable cards for each route section together
 * with their buttons. The handler keeps no screen state of its own apart from the route and one
 * dialog. It reads and writes the fragment's fields (currentSegment, naviItems, selectedIndex,
 * alterBuses, pageViews, inBackground, vibrateEnabled) through a weak reference, and each entry
 * point gives up when the fragment has been collected. showBusBrowser fills pageViews, and the
 * adapter from setupPagerAdapter serves those views to the ViewPager. A walking card's button
 * leads to startFootNavi, either directly or through a confirmation dialog.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.busnavi.BusNaviInfo;
import com.autonavi.common.CC;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.common.utils.VibratorUtil;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.localbus.fragment.BusRideRemindMap;
import com.autonavi.minimap.route.bus.localbus.model.BusBrowserWrapperItem;
import com.autonavi.minimap.route.bus.localbus.view.BusIndexView;
import com.autonavi.minimap.route.bus.localbus.view.RouteBusIconView;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.foot.fragment.OnFootNaviMap;
import com.autonavi.sdk.log.LogManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class BusRideTipHandler {
	/**
	 * Weak so that this handler does not keep the fragment alive; methods re-read it and return
	 * early when get() yields null.
	 */
	WeakReference<BusRideRemindMap> mapRef;
	/**
	 * Route whose mPathSections array is indexed by the fragment's currentSegment in every tip
	 * branch; onNaviInfo ignores all tips while it is null.
	 */
	private BusPath busPath;
	/**
	 * Holds only the "not my position" dialog, so either of its buttons can close it; the arrival
	 * dialog in onNaviInfo is stored on the fragment instead.
	 */
	NodeFragment dialogFragment;

	public BusRideTipHandler(BusRideRemindMap fragment, BusPath mBusPath) {
		super();
		this.dialogFragment = null;
		busPath = mBusPath;
		mapRef = new WeakReference<BusRideRemindMap>(fragment);
	}

	/**
	 * Asks for confirmation before foot navigation when the reminder is off or the shown card is
	 * not the reminder's card; Ok closes the dialog and calls startFootNavi, Cancel only closes
	 * it.
	 */
	private void showNotMyPositionDialog(final BusBrowserWrapperItem currentItem) {
		BusRideRemindMap busNaviRemind = mapRef.get();
		if (busNaviRemind != null) {
			// startAlertDialogFragment's return value is kept so the button listeners below can
			// finish this same dialog.
			dialogFragment = CC.startAlertDialogFragment(new NodeAlertDialogFragment.Builder(busNaviRemind.getActivity())
					.setTitle(busNaviRemind.getString(R.string.route_not_my_position_warning_string))
					.setPositiveButton(busNaviRemind.getString(R.string.Ok), new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
						@Override
						public void onClick(final NodeAlertDialogFragment fragment) {
							BusRideRemindMap busNaviRemindMap = mapRef.get();
							// The fragment is re-read when the button is pressed because it may
							// have been collected or become inactive while the dialog was showing;
							// in that case the press does nothing.
							if (busNaviRemindMap != null && busNaviRemindMap.isActive()) {
								if (dialogFragment != null) {
									dialogFragment.finishFragment();
									dialogFragment = null;
								}
								startFootNavi(currentItem);
							}
						}
					})
					.setNegativeButton(busNaviRemind.getString(R.string.cancel), new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
						@Override
						public void onClick(final NodeAlertDialogFragment fragment) {
							BusRideRemindMap busNaviRemindMap = mapRef.get();
							if (busNaviRemindMap != null && busNaviRemindMap.isActive()
									&& dialogFragment != null) {
								dialogFragment.finishFragment();
								dialogFragment = null;
							}
						}
					}));
		}
	}

	/**
	 * Opens the walking-navigation page for the card's end point and pauses the ride navigation;
	 * if the card has no end point it shows a toast instead.
	 */
	private void startFootNavi(BusBrowserWrapperItem currentItem) {
		// Default end type, which the branches below may replace before it goes into the bundle.
		int requestEndType = 1;
		BusRideRemindMap busNaviRemindMap = mapRef.get();
		if (busNaviRemindMap == null) {
			return;
		}
		if (currentItem != null && currentItem.endPoint != null) {
			// The three calls on the fragment run before the walking page starts, so its overlay
			// is cleared and ride navigation is paused first.
			busNaviRemindMap.ignoreBackstage = true;
			busNaviRemindMap.clearOverlay();
			busNaviRemindMap.pauseNavi();
			NodeFragmentBundle bundle = new NodeFragmentBundle();
			bundle.putObject("endPoint", currentItem.endPoint);
			bundle.putString("endPointName", currentItem.mFootNaviEndName);
			bundle.putInt("viewmode", 8);
			// Traced outcomes: section type 13 gives 0, section data on a subway line gives 4,
			// section data on any other line keeps 1, and no section data gives 0.
			if (currentItem.mSectionType == 13) {
				requestEndType = 0;
			} else if (currentItem.mSectionData != null) {
				if (BusPath.isSubway(currentItem.mSectionData.mBusType)) {
					requestEndType = 4;
				}
			} else {
				requestEndType = 0;
			}
			bundle.putInt("bundle_key_request_end_type", requestEndType);
			busNaviRemindMap.startFragmentForResult(OnFootNaviMap.class, bundle, 0);
		} else {
			ToastHelper.showToast(busNaviRemindMap.getString(R.string.bus_navi_jump_to_foot_tips));
		}
	}

	/**
	 * Dispatches one navigation tip on m_TipType. Each branch looks up the section at the
	 * fragment's currentSegment, refreshes the on-screen station info where it applies, posts a
	 * notification only while the fragment is in the background, and vibrates through the helpers
	 * below. Unlisted tip types are ignored.
	 */
	public final void onNaviInfo(BusNaviInfo busNaviInfo) {
		BusPathSection currentSection;
		currentSection = null;
		// No route means there is no section to index, so every tip is dropped.
		if (busPath == null) {
			return;
		}
		switch (busNaviInfo.m_TipType) {
		default:
			break;

		case 48: // '0'
			BusRideRemindMap currentFrag = mapRef.get();
			if (currentFrag != null) {
				// currentSegment is used as an array index without a bounds check, so it must lie
				// inside mPathSections.
				currentSection = busPath.mPathSections[currentFrag.currentSegment];
				if (currentSection != null) {
					// The notification is posted only in the background, but vibration happens in
					// the foreground as well.
					if (currentFrag.inBackground) {
						String content = currentFrag
								.getString(R.string.bus_navi_then_foot_toend);
						currentFrag
								.showNotification(
										(new StringBuilder())
												.append(currentFrag
														.getString(R.string.route_arrived))
												.append(currentSection.mEndName)
												.append(currentFrag
														.getString(R.string.bus_navi_prepare_off_bus))
												.toString(), content);
					}
					vibrateOnArrivalTip();
				}
			}
			break;

		case 4: // '\004'
		case 16: // '\020'
			BusRideRemindMap currentFrag16 = mapRef.get();
			if (currentFrag16 != null) {
				BusPathSection algBusPathSection = busPath.mPathSections[currentFrag16.currentSegment];
				if (algBusPathSection != null) {
					// The two-stops warning fires only for tip 4 with exactly 2 remaining stops;
					// tip 16, or any other count, only refreshes the display below.
					if (busNaviInfo.m_RemainStopNum == 2 && busNaviInfo.m_TipType == 4) {
						vibrateOnStopTip();
						if (currentFrag16.inBackground) {
							String title = currentFrag16
									.getString(R.string.prepare_to_getoff_after_two_station);
							String content = (new StringBuilder())
									.append(currentFrag16
											.getString(R.string.route_foot_getoff_two_station_tips))
									.append(algBusPathSection.mEndName)
									.append(currentFrag16
											.getString(R.string.route_off_bus))
									.toString();
							currentFrag16.showNotification(title, content);
						} else {
							ToastHelper
									.showToast(currentFrag16
											.getString(R.string.prepare_to_getoff_after_two_station));
						}
					}
				}
				// These three updates run even when the section lookup returned null, and they
				// receive that null section.
				currentFrag16
						.updateRemainInfo(busNaviInfo, algBusPathSection);
				currentFrag16.showStations(algBusPathSection);
				currentFrag16.updateStationArrows(busNaviInfo);
			}
			break;

		case 64: // '@'
		case 80: // 'P'
		case 112: // 'p'
			BusRideRemindMap currentFrag80 = mapRef.get();
			if (currentFrag80 != null) {
				if (currentFrag80.inBackground) {
					// Tip 64 posts a fixed arrived-at-destination text; tips 80 and 112 name the
					// end of the previous segment.
					if (busNaviInfo.m_TipType == 64) {
						currentFrag80.showNotification(currentFrag80.getString(R.string.bus_navi_arrived_destination),currentFrag80.getString(R.string.route_foot_navi_end_string));
					} else {
						BusPathSection curPathSection6 = null;
						// At segment 0 there is no previous section, so the break below ends the
						// tip without vibrating.
						if (currentFrag80.currentSegment > 0)
							curPathSection6 = busPath.mPathSections[(currentFrag80.currentSegment - 1)];
						if (curPathSection6 == null) {
							break;
						}
						String title = (new StringBuilder())
								.append(currentFrag80.getString(R.string.route_arrived))
								.append(curPathSection6.mEndName)
								.append(",")
								.append(currentFrag80
										.getString(R.string.bus_navi_please_get_off))
								.toString();
						String content = (new StringBuilder())
								.append(currentFrag80.getString(R.string.route_foot_navi_then))
								.append(currentFrag80.getString(R.string.route_foot))
								.append(currentFrag80.getString(R.string.bus_navi_arrived_end))
								.toString();
						currentFrag80.showNotification(title,content);
					}
				}
				vibrateOnArrivalTip();
			}
			break;

		case 8: // '\b'
			final BusRideRemindMap currentFrag8 = mapRef.get();
			if (currentFrag8 != null) {
					// The arrival dialog stays up until it is dismissed; both its button and
					// cancelling it stop the vibration started further down in this case.
					currentFrag8.dialogFragment = CC.startAlertDialogFragment(new NodeAlertDialogFragment.Builder(currentFrag8.getActivity())
							.setTitle(R.string.bus_navi_prepare_off_bus)
							.setPositiveButton(R.string.bus_navi_known, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
								@Override
								public void onClick(final NodeAlertDialogFragment fragment) {
									VibratorUtil.getInstance(
											currentFrag8.getActivity())
											.cancelVibrator();
								}
							})
							.setOnCancelListener(new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
								@Override
								public void onClick(final NodeAlertDialogFragment fragment) {
									VibratorUtil.getInstance(
											currentFrag8.getActivity())
											.cancelVibrator();
								}
							}));
			}
			// The display refresh, notification and vibration below run even if the dialog above
			// could not be shown.
			BusRideRemindMap currentFrag19 = mapRef.get();
			if (currentFrag19 != null) {
				BusPathSection curPathSection19 = busPath.mPathSections[currentFrag19.currentSegment];
				if (curPathSection19 != null) {
					currentFrag19
								.updateRemainInfo(busNaviInfo, curPathSection19);
						currentFrag19.showStations(curPathSection19);
						currentFrag19.updateStationArrows(busNaviInfo);
						if (currentFrag19.inBackground) {
							String title = (new StringBuilder())
									.append(currentFrag19.getString(R.string.bus_navi_isarriving))
									.append(curPathSection19.mEndName)
									.toString();
							String content = currentFrag19.getString(R.string.bus_navi_prepare_off_bus);
							currentFrag19.showNotification(title, content);
						}
						BusRideRemindMap currentFrag12 = mapRef.get();
						if (currentFrag12 != null && currentFrag12.vibrateEnabled) {
							// This is the only tip that starts the longer, repeating vibration
							// pattern, and only when vibrateEnabled is set.
							VibratorUtil.getInstance(currentFrag12.getActivity() ).startVibrator(15000L, 2000L, 1000L, true);
						}
					}
				}
			break;

		case 18: // '\022'
		{
			handleRideTip(busNaviInfo);
			break;
		}
		case 17: // '\021'
		case 19: // '\023'
			BusRideRemindMap currentFrag17 = mapRef.get();
			if (currentFrag17 != null) {
				// Transfer tips: in the background, the notification names where the previous
				// segment ended and where the current one starts.
				BusPathSection curPathSection20 = busPath.mPathSections[currentFrag17.currentSegment];
				if (curPathSection20 != null) {
					if (currentFrag17.inBackground) {
						BusPathSection curPathSection13 = null;
						if (currentFrag17.currentSegment > 0)
							curPathSection13 = busPath.mPathSections[(currentFrag17.currentSegment - 1)];
						// Leaving the switch here also skips vibrateOnStopTip, so at segment 0 a
						// background transfer tip neither notifies nor vibrates.
						if (curPathSection13 == null) {
							break;
						}
						String title = (new StringBuilder())
								.append(currentFrag17.getString(R.string.route_arrived))
								.append(curPathSection13.mEndName)
								.append(",")
								.append(currentFrag17.getString(R.string.bus_navi_please_get_off))
								.toString();
						String content = (new StringBuilder())
								.append(currentFrag17.getString(R.string.bus_navi_then_foot))
								.append(currentFrag17.getString(R.string.route_to))
								.append(curPathSection20.mStartName)
								.toString();
						currentFrag17.showNotification(title, content);
					}
					// In the foreground this vibration is the only feedback, because no
					// notification or toast is shown.
					vibrateOnStopTip();
				}
			}
			break;
		case 2: // '\002'
		{
			BusRideRemindMap currentFrag2 = mapRef.get();
			if (currentFrag2 != null) {
				BusPathSection rideSection = busPath.mPathSections[currentFrag2.currentSegment];
				if (rideSection != null) {
					currentFrag2.showStations(rideSection);
					currentFrag2.updateStationArrows(busNaviInfo);

					if (currentFrag2.inBackground) {
						ArrayList<BusPathSection> alternatives = null;
						if (currentFrag2.naviItems != null) {
							// selectedIndex must be a valid index into naviItems; the alternatives
							// are looked up by that card's mCurSegment, not by currentSegment.
							BusBrowserWrapperItem selectedItem = currentFrag2.naviItems.get(currentFrag2.selectedIndex);
							if (currentFrag2.alterBuses != null
									&& (alternatives = currentFrag2.alterBuses.get(selectedItem.mCurSegment)) != null
									&& alternatives.size() > 0) {
								// drop the line currently being ridden from the alternatives
								int size = alternatives.size();
								BusPathSection riddenSection = null;
								// The loop leaves riddenSection set to the last alternative whose
								// trimmed bus_id equals the ridden line's, or null when none
								// match. For example, with ids [12, 7, 12] and ridden id 7, it
								// ends on the second entry.
								for (int i = 0; i < size; i++) {
									BusPathSection candidate =  null; 
									if (rideSection.bus_id.trim().equals(
											alternatives.get(i).bus_id.trim())) {
										candidate =  alternatives
												.get(i);
									}else{
										candidate =  riddenSection;
									}
									riddenSection = candidate;
								}
								// This removes the entry from the list stored in alterBuses, so
								// later tips for this card see the shortened list.
								alternatives.remove(riddenSection);
							}
						}
						// Builds an "or" suffix naming at most two alternatives. For [A] it gives
						// or+A; for [A,B] it gives or+A,B; for [A,B,C] it gives or+A,B plus "and
						// so on", then stops because of the break at index 1.
						StringBuilder alternativeNames = new StringBuilder();
						if (alternatives != null
								&& alternatives.size() > 0) {
							String orText = currentFrag2.getString(R.string.route_or);
							alternativeNames.append(orText);
							int alternativeCount = alternatives.size();
							for (int k = 0; k < alternativeCount; k++) {
								alternativeNames
										.append(alternatives.get(k).mExactSectionName);
								if (k != 0) {
									if (alternativeCount > 2) {
										String andSoOnText = currentFrag2
												.getString(R.string.autonavi_and_so_on);
										alternativeNames.append(andSoOnText);
									}
									break;
								}
								if (alternativeCount > 1) {
									String separator = ",";
									alternativeNames.append(separator);
								}
							}

						}

						String arrivedLabel = currentFrag2
								.getString(R.string.route_arrived);

						// The title uses the first station of the ridden section; the content
						// reads ride + line + alternatives + stay + end station + get off.
						String boardingStation = rideSection.mStations[0].mName;

						String title = (new StringBuilder())
								.append(arrivedLabel)
								.append(boardingStation)
								.toString();

						String rideLabel = currentFrag2
								.getString(R.string.bus_navi_ride);

						String lineName = rideSection.mExactSectionName;

						String rideText = (new StringBuilder())
								.append(rideLabel)
								.append(lineName)
								.toString();

						String alternativesText = alternativeNames.toString();

						String textUpToAlternatives = (new StringBuilder())
								.append(rideText)
								.append(alternativesText)
								.toString();

						String stayLabel = currentFrag2
								.getString(R.string.bus_navi_stay);

						String textUpToStay = (new StringBuilder())
								.append(textUpToAlternatives)
								.append(stayLabel)
								.toString();

						String endStation = rideSection.mEndName;

						String textUpToEndStation = (new StringBuilder())
								.append(textUpToStay)
								.append(endStation)
								.toString();

						String offBusLabel = currentFrag2
								.getString(R.string.route_off_bus);

						String content = (new StringBuilder())
								.append(textUpToEndStation)
								.append(offBusLabel).toString();

						currentFrag2.showNotification(title, content);

					}
					vibrateOnStopTip();
				}
			}
			break;
		}
		}
		
	}

	/**
	 * Handles tip 18, a transfer onto the current ride section. It refreshes stations and arrows,
	 * and in the background it names the previous section's end and the line to change to, with
	 * the same alternatives suffix that tip 2 builds. It then vibrates.
	 */
	private void handleRideTip(BusNaviInfo startBusnavi) {
		BusPathSection previousSection = null;
		BusRideRemindMap currentFrag = mapRef.get();
		if (currentFrag == null) {
			return;
		}
		BusPathSection currentSection = busPath.mPathSections[currentFrag.currentSegment];
		currentFrag.showStations(currentSection);
		currentFrag.updateStationArrows(startBusnavi);
		// Outside the background only the display refresh and the vibration at the end take place.
		if (currentFrag.inBackground) {
			ArrayList<BusPathSection> alternatives;
			if (currentFrag.naviItems != null) {
				BusBrowserWrapperItem selectedItem = currentFrag.naviItems.get(currentFrag.selectedIndex);
				if (currentFrag.alterBuses != null) {
					alternatives = currentFrag.alterBuses
							.get(selectedItem.mCurSegment);
					if (alternatives != null && alternatives.size() > 0) {
						// drop the line currently being ridden from the alternatives
						BusPathSection riddenSection = null;
						// Reassigning the loop variable when bus_ids differ leaves riddenSection
						// on the last matching alternative, or null when none match, as in tip 2.
						// The alternatives are not modified during the loop; removal happens only
						// after it.
						for (BusPathSection candidate : alternatives) {
							if (!currentSection.bus_id.trim().equals(candidate.bus_id.trim())) {
								candidate = riddenSection;
							}
							riddenSection = candidate;
						}
						// This shortens the list held in the fragment's alterBuses map, so later
						// calls no longer see that line.
						alternatives.remove(riddenSection);
					}
				} else {
					alternatives = null;
				}
			} else {
				alternatives = null;
			}
			StringBuilder alternativeNames = new StringBuilder();
			if (alternatives != null && alternatives.size() > 0) {
				String orText = currentFrag.getString(R.string.route_or);
				alternativeNames.append(orText);
				for (int i = 0; i < alternatives.size(); i++) {
					String sectionName = alternatives.get(i).mExactSectionName;
					alternativeNames.append(sectionName);
					if (i != 0) {
						if (alternatives.size() > 2) {
							String andSoOnText = currentFrag
									.getString(R.string.autonavi_and_so_on);
							alternativeNames.append(andSoOnText);
						}
						break;
					}
					if (alternatives.size() > 1) {
						alternativeNames.append(",");
					}
				}
			}
			// The previous section is needed for the title; at segment 0 or with a null entry the
			// method returns without notifying and without vibrating.
			if (currentFrag.currentSegment > 0) {
				previousSection = busPath.mPathSections[(currentFrag.currentSegment - 1)];
			}
			if (previousSection == null) {
				return;
			}
			String title = (new StringBuilder())
					.append(currentFrag.getString(R.string.route_arrived))
					.append(previousSection.mEndName)
					.append(",")
					.append(currentFrag.getString(R.string.bus_navi_please_get_off))
					.toString();
			String content = (new StringBuilder())
					.append(currentFrag.getString(R.string.route_foot_navi_then))
					.append(currentFrag.getString(R.string.bus_navi_changeride))
					.append(currentSection.mExactSectionName)
					.append(alternativeNames.toString())
					.toString();
			currentFrag.showNotification(title, content);
		}
		vibrateOnStopTip();
	}
	
	/**
	 * Short vibration for arrival tips, only when the fragment is present and vibrateEnabled is
	 * set; the call matches vibrateOnStopTip.
	 */
	private void vibrateOnArrivalTip(){
		BusRideRemindMap currentFrag = mapRef.get();
		if (currentFrag != null && currentFrag.vibrateEnabled) {
			VibratorUtil.getInstance( currentFrag.getActivity() ).startVibrator(500L);
		}
	}

	private void vibrateOnStopTip(){
		BusRideRemindMap currentFrag = mapRef.get();
		if (currentFrag != null && currentFrag.vibrateEnabled) {
			VibratorUtil.getInstance( currentFrag.getActivity() ).startVibrator(500L);
		}
	}

	/**
	 * Attaches an adapter that serves the fragment's pageViews list. Does nothing unless both
	 * pageViews and viewPager already exist. The adapter re-reads pageViews on each call rather
	 * than keeping a copy.
	 */
	public final void setupPagerAdapter(){
		BusRideRemindMap currentFrag = this.mapRef.get();
		if (currentFrag == null) {
			return;
		}
		if (currentFrag.pageViews != null && currentFrag.viewPager != null) {
			// Keeps up to 50 pages on each side of the current one attached to the pager, so cards
			// are rarely destroyed and re-added.
			currentFrag.viewPager.setOffscreenPageLimit(50);
			currentFrag.viewPager.setAdapter(new PagerAdapter(){
				@Override
				public Object instantiateItem(ViewGroup viewgroup, int position) {
					// If the fragment is gone, null is returned and nothing is added;
					// isViewFromObject then matches no view.
					BusRideRemindMap currentFrag = BusRideTipHandler.this.mapRef.get();
					if (currentFrag == null) {
						return null;
					}

					View page = null;
					if (currentFrag.pageViews != null) {
						page = currentFrag.pageViews.get(position);
						viewgroup.addView(page);
					}
					return page;
				}

				@Override
				public void destroyItem(ViewGroup viewGroup, int position,
						Object object) {
					BusRideRemindMap currentFrag = BusRideTipHandler.this.mapRef.get();
					if (currentFrag == null) {
						return;
					}

					// The bounds check lets destroyItem ignore positions that fall outside a list
					// that has shrunk, for example after showBusBrowser cleared it.
					if (currentFrag.pageViews != null
							&& currentFrag.pageViews.size() > 0
							&& position <= currentFrag.pageViews.size() - 1) {
						viewGroup.removeView(currentFrag.pageViews.get(position));
					}
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					// Each page's key object is its own View, as returned by instantiateItem.
					return view == object;
				}

				@Override
				public int getCount() {
					BusRideRemindMap currentFrag = BusRideTipHandler.this.mapRef.get();
					if (currentFrag == null) {
						return 0;
					}
					if (currentFrag.pageViews != null) {
						return currentFrag.pageViews.size();
					}
					return 0;
				}
			});
		}
	}

	/**
	 * Sets up the card's extra button for ride sections, but only for section types 14 and 6 that
	 * have section data. With alternative lines it toggles the alternatives list; otherwise, for
	 * type 14 with trips, it hands off to bindRealTimeAction. In every other case the button is
	 * left as it is.
	 */
	private void bindSectionAction(final BusBrowserWrapperItem busBrowserWrapperItem,
			final TextView textView) {
		BusRideRemindMap currentFrag =  mapRef.get();
		if (currentFrag == null) {
			return;
		}
		if (busBrowserWrapperItem.mSectionData == null || (busBrowserWrapperItem.mSectionType != 14 && busBrowserWrapperItem.mSectionType != 6)) {
			return;
		}
		// The card's section data is registered under its segment before alterBuses is read back
		// for the same segment.
		currentFrag.putAlterBuses(busBrowserWrapperItem.mCurSegment, busBrowserWrapperItem.mSectionData);
		if (currentFrag.alterBuses != null) {
			ArrayList<BusPathSection> alternatives = currentFrag.alterBuses.get(busBrowserWrapperItem.mCurSegment);
			// The arrow points up or down to show whether the alternatives list is currently
			// visible.
			if (alternatives != null && alternatives.size() > 0) {
				textView.setText(R.string.busline_all_bus_number);
				Drawable arrow;
				if (currentFrag.alterVisible) {
					arrow = currentFrag.getResources().getDrawable(R.drawable.busnavi_blue_arrow_up);
				} else {
					 arrow = currentFrag.getResources().getDrawable(R.drawable.busnavi_blue_arrow_down);
				}

				arrow.setBounds(0, 0, arrow.getMinimumWidth(),
						arrow.getMinimumHeight());
				textView.setCompoundDrawables(null, null, arrow, null);
				textView.setVisibility(View.VISIBLE);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BusRideRemindMap currentFrag = mapRef.get();
						if (currentFrag == null) {
							return;
						}
						// flag is true only when the selected card is a type 6 section; it
						// controls the busInfoLayout toggle at the end.
						boolean flag = false;
						if (currentFrag.naviItems != null
								&& currentFrag.selectedIndex >= 0
								&& currentFrag.selectedIndex < currentFrag.naviItems
										.size()
								&& currentFrag.naviItems
										.get(currentFrag.selectedIndex).mSectionType == 6) {
							flag = true;
						}
						Drawable arrow;

						// This branch opens the alternatives. For type 14 it also shows the
						// real-time view and starts polling when the section has trips or the
						// route has a real-time line. Otherwise it closes the alternatives, hides
						// the real-time view and cancels polling.
						if (!currentFrag.alterVisible) {
							currentFrag.showAlterBuses(Boolean.valueOf(flag),
									busBrowserWrapperItem.mSectionData.mExactSectionName);
							if (14 == busBrowserWrapperItem.mSectionType) {
								currentFrag
										.showRealTimeBus(
												busBrowserWrapperItem.mSectionData,
												true);
								boolean flag3 = busBrowserWrapperItem.mSectionData != null
										&& busBrowserWrapperItem.mSectionData.tripList != null
										&& busBrowserWrapperItem.mSectionData.tripList.size() > 0;
								boolean flag5 = currentFrag.routeResult
										.hasRealTimeBusLine();
								if ((flag3 || flag5)) {
									currentFrag.scheduleRealTimeRequest(currentFrag.routeResult);
								}
							}
							
							LogManager.actionLogV2("P00030", "B001");
						} else {
							currentFrag.hideAlterBuses();
							currentFrag.hideRealTimeLayout();
							currentFrag.cancelRealTimeRequest();
						}
						// alterVisible is read again after the calls above, so the arrow shows
						// whatever state they left behind.
						if (currentFrag.alterVisible) {
							arrow = currentFrag.getResources().getDrawable(R.drawable.busnavi_blue_arrow_up);
						} else {	arrow = currentFrag.getResources().getDrawable(R.drawable.busnavi_blue_arrow_down);		}
						arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
						textView.setCompoundDrawables(null, null, arrow, null);
						// For type 6 cards busInfoLayout is shown exactly when transferLayout is
						// not visible, and hidden when it is.
						if(flag){
							if(currentFrag.transferLayout.getVisibility() == View.VISIBLE){
								currentFrag.busInfoLayout.setVisibility(View.GONE);
							}
							else{
								currentFrag.busInfoLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				});
			} else if (busBrowserWrapperItem.mSectionType == 14
					&& busBrowserWrapperItem.mSectionData.tripList != null
					&& busBrowserWrapperItem.mSectionData.tripList.size() > 0) {
				// index is the card's own position, which bindRealTimeAction later uses to look
				// the item up again in naviItems.
				bindRealTimeAction(textView, busBrowserWrapperItem.index);
			}
		} else if (busBrowserWrapperItem.mSectionType == 14
				&& busBrowserWrapperItem.mSectionData.tripList != null
				&& busBrowserWrapperItem.mSectionData.tripList.size() > 0) {
			bindRealTimeAction(textView, busBrowserWrapperItem.index);
		}
	}

	/**
	 * Sets up the button as a real-time toggle: when the real-time view is shown a click hides it
	 * and cancels polling, otherwise a click opens the view in a form chosen by the data
	 * available.
	 */
	private void bindRealTimeAction(final TextView textView, final int itemPosition) {
		BusRideRemindMap currentFrag =  mapRef.get();
		if (currentFrag == null) {
			return;
		}
		textView.setText(R.string.real_time_bus);
		Drawable arrow;
		if (currentFrag.realTimeShown) {
			arrow = currentFrag.getResources().getDrawable(R.drawable.busnavi_blue_arrow_up);
		}else{
			arrow = currentFrag.getResources().getDrawable(R.drawable.busnavi_blue_arrow_down);
		}
		arrow.setBounds(0, 0, arrow.getMinimumWidth(),
				arrow.getMinimumHeight());
		textView.setCompoundDrawables(null, null, arrow, null);
		textView.setVisibility(View.VISIBLE);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusRideRemindMap currentFrag = mapRef.get();
				if (currentFrag == null) {
					return;
				}
				if (currentFrag.realTimeShown) {
					currentFrag.hideRealTimeLayout();
					currentFrag.cancelRealTimeRequest();
				} else {
					// itemPosition must be a valid index into naviItems when the button is
					// clicked.
					BusBrowserWrapperItem item = currentFrag.naviItems
							.get(itemPosition);
					boolean flag1 = false;
					if (item.mSectionData != null
							&& item.mSectionData.tripList != null
							&& item.mSectionData.tripList.size() > 0) {
						flag1 = true;
					}
					boolean flag2 = false;
					if (item.mSectionData != null
							&& item.mSectionData.alter_list != null
							&& item.mSectionData.alter_list.length > 0) {
						flag2 = true;
					}
					boolean flag3 = currentFrag.routeResult
							.hasRealTimeBusLine();
					// Cases for type 14, with R as route has real-time line, T as trips and A as
					// alter_list: R+T+A shows the view with true and polls; R+T shows it with
					// false and polls; R alone hides it with A and polls; without R it hides it
					// with A and does not poll. Other types change nothing.
					if (14 == item.mSectionType) {
						if (flag3 && flag1 && flag2) {
							currentFrag
									.showRealTimeBus(
											item.mSectionData,
											true);
							currentFrag.scheduleRealTimeRequest(currentFrag.routeResult);
						} else if (flag3 && flag1) {
							currentFrag.showRealTimeBus(
									item.mSectionData,
									false);
							currentFrag.scheduleRealTimeRequest(currentFrag.routeResult);
						} else if (flag3 && !flag1) {
							currentFrag.hideRealTimeBus(flag2);
							currentFrag.scheduleRealTimeRequest(currentFrag.routeResult);
						} else if (!flag3) {
							currentFrag.hideRealTimeBus(flag2);
						}
					}
				}
				// The arrow is refreshed from realTimeShown after the branch, so it follows
				// whatever the fragment calls set.
				Drawable arrow;
				if (currentFrag.realTimeShown) {
					arrow = currentFrag.getResources().getDrawable(
							R.drawable.busnavi_blue_arrow_up);
				} else {
					arrow = currentFrag.getResources().getDrawable(
							R.drawable.busnavi_blue_arrow_down);
				}
				arrow.setBounds(0, 0,
						arrow.getMinimumWidth(),
						arrow.getMinimumHeight());
				textView.setCompoundDrawables(null, null, arrow, null);
			}
		});
	}
	
	/**
	 * Rebuilds one card view per navigation item into pageViews and sets the index indicator's
	 * total. size must not exceed naviItems' size. Each card's icon, color, button and text depend
	 * on the item's mType.
	 */
	public final void showBusBrowser(int size ,Context context) {
		final BusRideRemindMap currentFrag = mapRef.get();
		if (currentFrag == null) {
			return;
		}
		// Clearing rather than replacing keeps the same list object that the pager adapter reads.
		if (currentFrag.pageViews == null) {
			currentFrag.pageViews = new ArrayList<View>();
		} else {
			currentFrag.pageViews.clear();
		}
		BusIndexView indexView = currentFrag.busIndexView;
		// invalidate() is needed so the indicator redraws with the new total.
		indexView.total = size;
		indexView.invalidate();

		// Each card is inflated with a null parent; the adapter attaches it to the pager when the
		// page is instantiated.
		for (int i = 0; i < size; i++) {
			final BusBrowserWrapperItem currentItem = currentFrag.naviItems.get(i);
			View pageView = currentFrag.getActivity().getLayoutInflater().inflate(R.layout.busline_map_header_info, null);
			ImageView typeImageView = (ImageView) pageView
					.findViewById(R.id.busline_browser_type_imageview);
			RouteBusIconView routeBusIconView = (RouteBusIconView) pageView
					.findViewById(R.id.busline_type_background);
			TextView moreView = (TextView) pageView
					.findViewById(R.id.bus_browser_more);
			moreView.setCompoundDrawables(null, null, null, null);
			TextView mainDesView = (TextView) pageView
					.findViewById(R.id.bus_browser_main_des);
			TextView subDesView = (TextView) pageView
					.findViewById(R.id.bus_browser_sub_des);

			// Type 0 is a walking or transfer card: transfer type 2 hides the button, and any
			// other walking card gets a start-navigation button.
			if (currentItem.mType == 0) {
				if (currentItem.mSectionData != null
						&& currentItem.mSectionData.mTransferType == 2) {
					moreView.setVisibility(View.GONE);
					typeImageView.setBackgroundResource(R.drawable.bus_navi_transfer_icon);
				} else {
					moreView.setText(R.string.foot_route_detail_start_navi);
					Drawable drawables = context.getResources().getDrawable(
							R.drawable.bus_ride_right_arrow);
					drawables.setBounds(0, 0,
							drawables.getMinimumWidth(),
							drawables.getMinimumHeight());
					moreView.setCompoundDrawables(null, null, drawables, null);
					moreView.requestFocus();
					moreView.setVisibility(View.VISIBLE);
					typeImageView.setBackgroundResource(R.drawable.bus_navi_walk_icon);

					moreView.setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									BusRideRemindMap busNaviRemindmap = mapRef.get();
									if (busNaviRemindmap == null) {
										return;
									}
									// The walking page opens only when the GPS check returns true;
									// otherwise only the click is logged.
									if (NormalUtil.isOpenGpsProviderDialog(busNaviRemindmap
											.getActivity())) {
										// Without an open reminder, or when the shown card differs
										// from remindIndex, the user must confirm through
										// showNotMyPositionDialog before walking navigation
										// starts.
										if (!busNaviRemindmap.remindOpen) {
											showNotMyPositionDialog(currentItem);
											return;
										}
										if (busNaviRemindmap.selectedIndex != busNaviRemindmap.remindIndex) {
											showNotMyPositionDialog(currentItem);
											return;
										}
										startFootNavi(currentItem);
									}
									// The click is logged on every press that reaches this point,
									// whether or not navigation started.
									LogManager.actionLogV2(
											"P00030", "B025");
								}
							});

				}
			} else if (BusPath.isBus(currentItem.mType)) {
				bindSectionAction(currentItem, moreView);
				typeImageView.setBackgroundResource(R.drawable.bus_navi_bus_icon);
				// Color rule used by the bus, subway, 12 and 13 cards: null or a bare "#" leaves
				// 0; an unparsable string falls back to gray.
				String sectionColor = currentItem.mSectionColor;
				int iconColor = 0;
				// trim() means " # " is treated like "#" and leaves the color at 0.
				if (sectionColor != null && !sectionColor.trim().equals("#")) {
					try {
						iconColor = Color.parseColor(sectionColor);
					} catch (Exception e) {
						e.printStackTrace();
						// Fallback gray for color strings that Color.parseColor rejects.
						iconColor = Color.parseColor("#8b8b8b");
					}
				}
				routeBusIconView.setIconColor(iconColor);
				// The icon size is 46 dp in pixels; at density 2.0 that is 46 × 2.0 = 92 px.
				routeBusIconView
						.setIconSize(Math.round(46F * currentFrag.getResources().getDisplayMetrics().density));
			} else if (BusPath.isSubway(currentItem.mType)) {
				bindSectionAction(currentItem, moreView);
				typeImageView.setBackgroundResource(R.drawable.bus_navi_subway_icon);
				String sectionColor = currentItem.mSectionColor;
				int iconColor = 0;
				if (sectionColor != null && !sectionColor.trim().equals("#")) {
					try {
						iconColor = Color.parseColor(sectionColor);
					} catch (Exception e) {
						e.printStackTrace();
						iconColor = Color.parseColor("#8b8b8b");
					}
				}
				routeBusIconView.setIconColor(iconColor);
				routeBusIconView
						.setIconSize(Math.round(46F * currentFrag.getResources().getDisplayMetrics().density));
			} else if (currentItem.mType == -1) {
				typeImageView.setBackgroundResource(R.drawable.bus_navi_end_icon);
			} else if (currentItem.mType == -2) {
				typeImageView.setBackgroundResource(R.drawable.bus_navi_start_icon);
			} else if (currentItem.mType == -3) {
				typeImageView.setBackgroundResource(R.drawable.bus_navi_taxi_icon);
				// Taxi cards ignore mSectionColor and always use the fixed gray.
				int iconColor = 0;
				try {
					iconColor = Color.parseColor("#8b8b8b");
				} catch (Exception e) {
					e.printStackTrace();
				}
				routeBusIconView.setIconColor(iconColor);
				routeBusIconView
						.setIconSize(Math.round(46F * currentFrag.getResources().getDisplayMetrics().density));
			} else if (currentItem.mType == -4) {
				typeImageView.setBackgroundResource(R.drawable.bus_navi_transfer_icon);
			} else if (currentItem.mType == 12) {
				typeImageView.setBackgroundResource(R.drawable.lundu_xdpi);
				String sectionColor = currentItem.mSectionColor;
				int iconColor = 0;
				if (sectionColor != null && !sectionColor.trim().equals("#")) {
					try {
						iconColor = Color.parseColor(sectionColor);
					} catch (Exception e) {
						e.printStackTrace();
						iconColor = Color.parseColor("#8b8b8b");
					}
				}
				routeBusIconView.setIconColor(iconColor);
				routeBusIconView
						.setIconSize(Math.round(46F * currentFrag.getResources().getDisplayMetrics().density));
			} else if (currentItem.mType == 13) {
				typeImageView.setBackgroundResource(R.drawable.suodao_xdpi);
				String sectionColor = currentItem.mSectionColor;
				int iconColor = 0;
				if (sectionColor != null && !sectionColor.trim().equals("#")) {
					try {
						iconColor = Color.parseColor(sectionColor);
					} catch (Exception e) {
						e.printStackTrace();
						iconColor = Color.parseColor("#8b8b8b");
					}
				}
				routeBusIconView.setIconColor(iconColor);
				routeBusIconView
						.setIconSize(Math.round(46F * currentFrag.getResources().getDisplayMetrics().density));
			} else {
				// Unlisted types use the bus icon, but an unparsable color stays 0 here instead of
				// falling back to gray.
				typeImageView.setBackgroundResource(R.drawable.bus_navi_bus_icon);
				String sectionColor = currentItem.mSectionColor;
				int iconColor = 0;
				if (sectionColor != null && !sectionColor.trim().equals("#")) {
					try {
						iconColor = Color.parseColor(sectionColor);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				routeBusIconView.setIconColor(iconColor);
				routeBusIconView
						.setIconSize(Math.round(46F * currentFrag.getResources().getDisplayMetrics().density));
			}

			// mainDes is always set, while subDes is shown only when it is non-null and non-blank
			// after trimming.
			mainDesView.setText(currentItem.mainDes);
			if ((currentItem.subDes != null)
					&&(!(currentItem.subDes.trim().equals(""))) ){
				subDesView.setVisibility(View.VISIBLE);
				subDesView.setText(currentItem.subDes);
			} else {
				subDesView.setVisibility(View.GONE);
			}
			currentFrag.pageViews.add(pageView);
		}
	}

}
