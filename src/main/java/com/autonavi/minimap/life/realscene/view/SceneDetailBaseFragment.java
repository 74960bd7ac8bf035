/*
 * Abstract base for a single-photo detail screen: a pager showing the image, a title bar and a
 * bottom bar filled from the RealScenePhotoDetail that the presenter delivers through setListener.
 * onViewCreated first calls the subclass's loadDetail, then builds the views, and requests the
 * detail only if imageId is non-empty. Tapping the photo slides both bars out of or back into
 * view. The like counter updates the UI at once and then sends a like or unlike request. The more
 * button opens RealSceneDetailMoreFragment; an OK result from it sends a delete request whose
 * outcome marks photoDeleted, which in turn decides whether leaving reports an OK result to the
 * caller.
 */
package com.autonavi.minimap.life.realscene.view;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.imagepreview.FixedViewPager;
import com.autonavi.common.impl.RoundDrawableFactory;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.core.LocationMode;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.common.fragment.LifeMVPNodeFragment;
import com.autonavi.minimap.life.realscene.adapter.SceneImagePagerAdapter;
import com.autonavi.minimap.life.realscene.model.RealSceneLikeService;
import com.autonavi.minimap.life.realscene.model.RealScenePhotoDeleteService;
import com.autonavi.minimap.life.realscene.net.wrapper.RealSceneLikeWrapper;
import com.autonavi.minimap.life.realscene.net.wrapper.RealSceneLocationsWrapper;
import com.autonavi.minimap.life.realscene.net.wrapper.RealScenePhotoDeleteWrapper;
import com.autonavi.minimap.life.realscene.net.wrapper.RealSceneUnLikeWrapper;
import com.autonavi.minimap.life.realscene.widget.WrapViewGroup;
import com.autonavi.sdk.log.LogManager;

import java.util.Iterator;
import java.util.List;

import unnamed.ActivityItem2;
import unnamed.MvpPresenter;
import unnamed.PhotoViewUtil.OnPhotoEventListener;
import unnamed.PhotoUtils;
import unnamed.RealSceneEditView;
import unnamed.RealSceneHelper;
import unnamed.RealScenePhotoDetail;
import unnamed.RealScenePhotoDetailPresenter;

public abstract class SceneDetailBaseFragment extends LifeMVPNodeFragment implements RealSceneEditView, View.OnClickListener, LocationMode.LocationNone {
   private static final String TAG = SceneDetailBaseFragment.class.getSimpleName();
   protected String addressName;
   private View backButton;
   private View bottomBar;
   /**
    * Round avatar factory for the owner icon, created with 40.0F.
    */
   private RoundDrawableFactory avatarFactory = new RoundDrawableFactory(40.0F);
   /**
    * Set only by a successful delete in setSubmitEnabled; read by finishWithResultIfOwner to tell
    * the caller the photo is gone.
    */
   protected boolean photoDeleted = false;
   protected View goHereView;
   protected FixedViewPager imagePager;
   protected TextView imageIndexView;
   protected String imageId;
   protected String location;
   /**
    * Local like state, toggled optimistically on each tap before the network request is sent.
    */
   protected boolean liked;
   protected SceneImagePagerAdapter photoAdapter;
   private TextView detailView;
   private ImageView ownerIcon;
   private TextView dateView;
   private TextView addressView;
   private View moreButton;
   private TextView likeCountView;
   private WrapViewGroup tipContainer;
   private TextView ownerView;
   private View titleBar;
   /**
    * True once the hide animation has finished; it flips only in onAnimationEnd, so a tap during
    * the 300 ms animation still sees the old value and replays the same direction.
    */
   private boolean barsHidden = false;
   private RealScenePhotoDetail detail;
   protected String userId;
   /**
    * Read when deciding whether the go-here view is visible and sent as the original area id, but
    * not assigned in this class.
    */
   protected String city;

   @Override
   protected final MvpPresenter createPresenter() {
      return new RealScenePhotoDetailPresenter();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.real_scene_detail_fragment, null);
      return view;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // loadDetail runs before the imageId check below, so whatever imageId it sets decides
      // whether the screen loads or finishes.
      this.loadDetail();
      this.initTopViews();
      // The adapter must exist before initImagePager, which hands photoAdapter to the pager and
      // sets its listener.
      this.initAdapter();
      this.initImagePager();
      this.initBottomViews();
      // Views are built before this exit, so finishing here leaves a fully bound but empty screen
      // behind.
      if (TextUtils.isEmpty(this.imageId)) {
         this.finishFragment();
         return;
      }

      ((RealScenePhotoDetailPresenter)this.mLastPageLoad).loadDetail(this.imageId);
      LogManager.actionLogV2("P00132", "B001");
   }

   @Override
   public void onResume() {
      this.requestScreenOrientation(1);
      super.onResume();
   }

   /**
    * Subclass hook that reads its arguments into the protected fields, notably imageId, before any
    * view is built.
    */
   protected abstract void loadDetail();

   protected void initBottomViews() {
      View view = this.getView();
      this.bottomBar = view.findViewById(R.id.real_scene_detail_bottom);
      this.goHereView = view.findViewById(R.id.scene_image_go_hear);
      this.ownerView = (TextView)view.findViewById(R.id.scene_image_owner);
      this.ownerIcon = (ImageView)view.findViewById(R.id.scene_image_owner_icon);
      this.dateView = (TextView)view.findViewById(R.id.scene_image_date);
      this.detailView = (TextView)view.findViewById(R.id.scene_image_detail);
      this.addressView = (TextView)view.findViewById(R.id.scene_address_name);
      this.likeCountView = (TextView)view.findViewById(R.id.scene_image_like_sum);
      this.tipContainer = (WrapViewGroup)view.findViewById(R.id.tip_container);
      // Both this and initTopViews use getView, so they only work from onViewCreated or later.
      this.likeCountView.setOnClickListener(this);
      this.ownerIcon.setOnClickListener(this);
      this.goHereView.setOnClickListener(this);
   }

   protected void initTopViews() {
      View view = this.getView();
      this.titleBar = view.findViewById(R.id.title);
      this.backButton = view.findViewById(R.id.scene_detail_back);
      this.backButton.setOnClickListener(this);
      this.moreButton = view.findViewById(R.id.scene_detail_more);
      this.moreButton.setOnClickListener(this);
      this.imageIndexView = (TextView)view.findViewById(R.id.scene_detail_image_index);
   }

   protected void initImagePager() {
      this.imagePager = (FixedViewPager)this.getView().findViewById(R.id.scene_image_detail_pager);
      this.imagePager.setAdapter(this.photoAdapter);
      this.photoAdapter.listener = new OnPhotoEventListener() {
         @Override
         public final void onPhotoClick() {
            // Every TranslateAnimation uses type 1, Animation.RELATIVE_TO_SELF, so -1.0F is one
            // bar height up and 1.0F is one bar height down. Here the title bar slides from above
            // and the bottom bar from below back to 0.
            if (SceneDetailBaseFragment.this.barsHidden) {
               TranslateAnimation animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1.0F, 1, 0.0F);
               animation.setDuration(300L);
               // fillAfter keeps each bar at its end position once the animation finishes; without
               // it the bars would jump back.
               animation.setFillAfter(true);
               animation.setInterpolator(new AccelerateInterpolator());
               animation.setAnimationListener(new Animation.AnimationListener() {
                  @Override
                  public final void onAnimationStart(Animation animation) {
                  }

                  @Override
                  public final void onAnimationEnd(Animation animation) {
                     // A view animation moves only the drawing, not the touch area, so hidden
                     // buttons would still receive taps at their old place; clickability is tied
                     // to the flag to stop that.
                     SceneDetailBaseFragment.this.barsHidden = false;
                     SceneDetailBaseFragment.this.backButton.setClickable(!SceneDetailBaseFragment.this.barsHidden);
                     SceneDetailBaseFragment.this.moreButton.setClickable(!SceneDetailBaseFragment.this.barsHidden);
                     SceneDetailBaseFragment.this.ownerIcon.setClickable(!SceneDetailBaseFragment.this.barsHidden);
                     SceneDetailBaseFragment.this.likeCountView.setClickable(!SceneDetailBaseFragment.this.barsHidden);
                  }

                  @Override
                  public final void onAnimationRepeat(Animation animation) {
                  }
               });
               SceneDetailBaseFragment.this.titleBar.startAnimation(animation);
               TranslateAnimation animation1 = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);
               animation1.setDuration(300L);
               animation1.setInterpolator(new AccelerateInterpolator());
               animation1.setFillAfter(true);
               animation1.setAnimationListener((Animation.AnimationListener)null);
               SceneDetailBaseFragment.this.bottomBar.startAnimation(animation1);
            } else {
               // Hide case: the title bar moves up one bar height and the bottom bar down one,
               // from 0 to -1.0F and 1.0F.
               TranslateAnimation animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, -1.0F);
               animation.setDuration(300L);
               animation.setInterpolator(new AccelerateInterpolator());
               animation.setFillAfter(true);
               animation.setAnimationListener(new Animation.AnimationListener() {
                  @Override
                  public final void onAnimationStart(Animation animation) {
                  }

                  @Override
                  public final void onAnimationEnd(Animation animation) {
                     SceneDetailBaseFragment.this.barsHidden = true;
                     SceneDetailBaseFragment.this.backButton.setClickable(!SceneDetailBaseFragment.this.barsHidden);
                     SceneDetailBaseFragment.this.moreButton.setClickable(!SceneDetailBaseFragment.this.barsHidden);
                     SceneDetailBaseFragment.this.ownerIcon.setClickable(!SceneDetailBaseFragment.this.barsHidden);
                     SceneDetailBaseFragment.this.likeCountView.setClickable(!SceneDetailBaseFragment.this.barsHidden);
                  }

                  @Override
                  public final void onAnimationRepeat(Animation animation) {
                  }
               });
               SceneDetailBaseFragment.this.titleBar.startAnimation(animation);
               TranslateAnimation animation1 = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 1.0F);
               animation1.setDuration(300L);
               animation1.setFillAfter(true);
               animation1.setInterpolator(new AccelerateInterpolator());
               animation1.setAnimationListener((Animation.AnimationListener)null);
               SceneDetailBaseFragment.this.bottomBar.startAnimation(animation1);
            }

         }
      };
   }

   protected void initAdapter() {
      this.photoAdapter = new SceneImagePagerAdapter(this.getContext());
   }

   @Override
   public void setListener(RealScenePhotoDetail picture) {
      // Also overwrites imageId, so later like, delete and go-here requests use the id from the
      // loaded detail.
      this.detail = picture;
      this.imageId = picture.imgId;
      this.addressName = this.detail.poiName;
      this.userId = this.detail.uid;
      this.liked = this.detail.liked;
      this.location = this.detail.adcode;
      if (!TextUtils.isEmpty(this.detail.avatar)) {
         CC.bind(this.ownerIcon, this.detail.avatar, this.avatarFactory, R.drawable.real_scene_user_no_login);
      } else {
         this.ownerIcon.setImageResource(R.drawable.real_scene_user_no_login);
      }

      // The nickname is preferred; the username is shown only when the nickname is null or empty.
      if (TextUtils.isEmpty(this.detail.nickname)) {
         this.ownerView.setText(this.detail.username);
      } else {
         this.ownerView.setText(this.detail.nickname);
      }

      // The description is parsed as HTML, so markup in it is rendered rather than shown as text.
      this.detailView.setText(Html.fromHtml(this.detail.description));
      this.dateView.setText(this.detail.createdTime);
      if (TextUtils.isEmpty(this.addressName)) {
         // With no POI name, the address line falls back to a status text derived from the adcode
         // in location.
         this.addressName = PhotoUtils.getAddressStatusText(this.location);
      }

      this.addressView.setText(this.addressName);
      this.likeCountView.setText(this.detail.likes);
      this.likeCountView.setSelected(this.liked);
      // 8 is View.GONE, 0 is View.VISIBLE. A non-empty city always hides go-here. Otherwise, with
      // a user id, it is shown only when an adcode exists. With both empty the visibility stays as
      // it was.
      if (!TextUtils.isEmpty(this.city)) {
         this.goHereView.setVisibility(8);
      } else if (!TextUtils.isEmpty(this.userId)) {
         if (TextUtils.isEmpty(this.location)) {
            this.goHereView.setVisibility(8);
         } else {
            this.goHereView.setVisibility(0);
         }
      }

      List<ActivityItem2> activities = picture.activityList;
      // The tip chips are cleared and rebuilt only for a non-empty activity list; a null or empty
      // list leaves any earlier chips in place.
      if (picture.activityList != null && picture.activityList.size() > 0) {
         this.tipContainer.removeAllViews();
         Iterator<ActivityItem2> iterator = activities.iterator();

         while(iterator.hasNext()) {
            ActivityItem2 item = iterator.next();
            CheckedTextView childAt = (CheckedTextView)LayoutInflater.from(this.getContext()).inflate(R.layout.real_scene_photo_detail_tip_item, this.tipContainer, false);
            childAt.setText(item.name);
            childAt.setChecked(true);
            // The item travels in the tag so one click handler per chip can recover it without
            // capturing the loop variable.
            childAt.setTag(item);
            childAt.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View v) {
                  ActivityItem2 item = (ActivityItem2)v.getTag();
                  RealSceneHelper.openActivityPage(SceneDetailBaseFragment.this, item);
               }
            });
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so each chip takes its text's size and
            // the WrapViewGroup handles wrapping.
            this.tipContainer.addView(childAt, new ViewGroup.LayoutParams(-2, -2));
         }
      }

   }

   @Override
   public void setSubmitEnabled(boolean success) {
      // Delete-result callback: only a success marks photoDeleted; either way the user gets a
      // toast.
      if (success) {
         this.photoDeleted = true;
         ToastHelper.showToast(this.getString(R.string.real_scene_image_delete_success));
      } else {
         ToastHelper.showToast(this.getString(R.string.real_scene_image_delete_fail));
      }

   }

   @Override
   public void showTitle(String msgId) {
      ToastHelper.showToast(msgId);
   }

   @Override
   public NodeFragment.ON_BACK_TYPE onBackPressed() {
      // Runs before super so any OK result is set before the fragment leaves.
      this.finishWithResultIfOwner();
      return super.onBackPressed();
   }

   protected final void finishWithResultIfOwner() {
      // The result is reported only when the signed-in account owns the photo and a delete has
      // succeeded; otherwise the caller gets no result from here.
      if (TextUtils.equals(this.userId, CC.getAccount().getUid()) && this.photoDeleted) {
         this.setResult(NodeFragment.ResultType.OK);
      }

   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.scene_detail_back) {
         this.finishWithResultIfOwner();
         LogManager.actionLogV2("P00132", "B002");
         this.finishFragment();
      } else if (id == R.id.scene_detail_more) {
         LogManager.actionLogV2("P00132", "B003");
         NodeFragmentBundle bundle = new NodeFragmentBundle();
         // Nothing opens until a detail has arrived, since every bundle value comes from it.
         if (this.detail != null) {
            bundle.putString("image_id", this.detail.imgId);
            bundle.putString("user_id", this.userId);
            bundle.putString("poi_name", this.detail.poiName);
            bundle.putString("iamge_url", this.detail.url);
            // The pager's current page view, if any, is passed so the next screen can use the
            // displayed image view.
            View imageItem = this.photoAdapter.primaryView;
            if (imageItem != null) {
               bundle.putObject("image_view", imageItem.findViewById(R.id.scene_image_item_detail));
            }

            // 4097 is matched in onFragmentResult, where an OK result starts the delete.
            this.startFragmentForResult(RealSceneDetailMoreFragment.class, bundle, 4097);
         }
      } else if (id == R.id.scene_image_like_sum) {
         // Owners cannot like their own photo; the uid comparison uses the current account.
         if (TextUtils.equals(CC.getAccount().getUid(), this.userId)) {
            ToastHelper.showToast(this.getString(R.string.real_scene_image_like_disable));
         } else if (this.liked) {
            this.liked = false;
            this.likeCountView.setSelected(false);
            String text = this.likeCountView.getText().toString();

            int value;
            try {
               // Example: "5" becomes "4", and "0" would become -1, so it is clamped to "0". Text
               // that is not a number also resets the count to "0".
               value = Integer.parseInt(text);
               --value;
               if (value < 0) {
                  value = 0;
               }

               this.likeCountView.setText(String.valueOf(value));
            } catch (NumberFormatException e1) {
               this.likeCountView.setText("0");
            }

            RealScenePhotoDetailPresenter presenter = (RealScenePhotoDetailPresenter)this.mLastPageLoad;
            String imageId = this.imageId;
            RealSceneLikeService generateGuid = new RealSceneLikeService();
            // The unlike request carries only the image id; its response goes to the presenter's
            // UnlikeResultListener, and the pending call is kept in the service's request field.
            RealSceneUnLikeWrapper.Builder builder = new RealSceneUnLikeWrapper.Builder();
            builder.wrapper.img_id = imageId;
            RealSceneUnLikeWrapper build = builder.wrapper;
            RealScenePhotoDetailPresenter.UnlikeResultListener callback = new RealScenePhotoDetailPresenter.UnlikeResultListener(presenter);
            generateGuid.request = CC.get(new RealSceneLikeService.NetJsonCallback(callback), build);
         } else {
            LogManager.actionLogV2("P00132", "B007");
            this.liked = true;
            this.likeCountView.setSelected(true);
            String countText = this.likeCountView.getText().toString();

            try {
               // Example: "5" becomes "6"; text that is not a number is replaced with "1" on the
               // assumption that this is the first like.
               int countValue = Integer.parseInt(countText);
               this.likeCountView.setText(String.valueOf(countValue + 1));
            } catch (NumberFormatException e1) {
               this.likeCountView.setText("1");
            }

            RealScenePhotoDetailPresenter detailPresenter = (RealScenePhotoDetailPresenter)this.mLastPageLoad;
            String id2 = this.imageId;
            RealSceneLikeService type = new RealSceneLikeService();
            RealSceneLikeWrapper.Builder likeBuilder = new RealSceneLikeWrapper.Builder();
            likeBuilder.wrapper.img_id = id2;
            RealSceneLikeWrapper likeWrapper = likeBuilder.wrapper;
            RealScenePhotoDetailPresenter.LikeResultListener likeCallback = new RealScenePhotoDetailPresenter.LikeResultListener(detailPresenter);
            // Mirrors the unlike path, with a like wrapper and the presenter's LikeResultListener.
            type.request = CC.get(new RealSceneLikeService.NetJsonCallback(likeCallback), likeWrapper);
         }
      } else if (id == R.id.scene_image_owner_icon) {
         LogManager.actionLogV2("P00132", "B008");
         RealSceneHelper.openUserInfo(this, this.userId);
      } else if (id == R.id.scene_image_go_hear) {
         // location is sent both as the current adcode and as the original adcode, together with
         // the image id and city as the original area.
         RealSceneLocationsWrapper locations = (new RealSceneLocationsWrapper.Builder()).setOriginalImgId(this.imageId).setOriginalAreaId(this.city).setAdcode(this.location).setOriginalAdcode(this.location).wrapper;
         RealSceneHelper.loadLocations(this, locations);
      }

   }

   @Override
   public void onFragmentResult(Class clazz, int requestCode, NodeFragment.ResultType type, NodeFragmentBundle data) {
      super.onFragmentResult(clazz, requestCode, type, data);
      switch (requestCode) {
         case 4097:
            // A delete request for imageId is sent only on an OK result; its outcome comes back
            // through DeleteResultListener to setSubmitEnabled.
            if (type == NodeFragment.ResultType.OK) {
               RealScenePhotoDetailPresenter presenter = (RealScenePhotoDetailPresenter)this.mLastPageLoad;
               String imgId = this.imageId;
               RealScenePhotoDeleteService generateGuid = new RealScenePhotoDeleteService();
               RealScenePhotoDeleteWrapper.Builder builder = new RealScenePhotoDeleteWrapper.Builder();
               builder.wrapper.img_ids = imgId;
               RealScenePhotoDeleteWrapper deleteWrapper = builder.wrapper;
               RealScenePhotoDetailPresenter.DeleteResultListener callback = new RealScenePhotoDetailPresenter.DeleteResultListener(presenter);
               generateGuid.request = CC.get(new RealScenePhotoDeleteService.NetJsonCallback(callback), deleteWrapper);
            }
         default:
      }
   }


}
