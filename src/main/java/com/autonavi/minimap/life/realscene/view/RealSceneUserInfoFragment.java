/*
 * Shows one user's profile (avatar, nickname and three counters) above a two-column staggered
 * photo grid, driven by a UserProfilePresenter held in mLastPageLoad. onViewCreated binds the
 * views and listeners, then loadUser asks the presenter to refresh for the user id in the node
 * arguments. The presenter answers through the RealSceneListView callbacks, which set the
 * visibility of the progress bar, content layout, empty state, grid and photo button, bind the
 * profile and hand over photo pages. Photo loading is deferred until the grid is visible and laid
 * out, because every loadPhotos call takes halfHeight, half the grid's measured height. A new
 * bundle or certain fragment results reset the grid and halfHeight so the whole sequence runs
 * again.
 */
package com.autonavi.minimap.life.realscene.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.Account;
import com.autonavi.common.CC;
import com.autonavi.common.impl.RoundDrawableFactory;
import com.autonavi.map.core.LocationMode;
import com.autonavi.map.fragmentcontainer.LaunchMode;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.common.fragment.LifeMVPNodeFragment;
import com.autonavi.minimap.life.realscene.widget.RealSceneStaggeredView;
import com.autonavi.sdk.log.LogManager;

import java.util.List;

import unnamed.ActionCallback;
import unnamed.ActivityResultHandler;
import unnamed.ItemCallback;
import unnamed.ListItem;
import unnamed.MvpPresenter;
import unnamed.PhotoEntry;
import unnamed.PhotoAdapter.PhotoSelectListener;
import unnamed.RealSceneListView;
import unnamed.RealSceneHelper;
import unnamed.ReloadCallback;
import unnamed.UserProfile2;
import unnamed.UserProfilePresenter;

public class RealSceneUserInfoFragment extends LifeMVPNodeFragment implements ItemCallback, RealSceneListView, View.OnClickListener, LocationMode.LocationNone, LaunchMode.launchModeSingleTask {
   /**
    * Half the grid's measured height in pixels, passed to every loadPhotos call; 0 means not
    * measured yet, and onItemMoved only schedules a measurement while it is 0.
    */
   int halfHeight;
   private ActivityResultHandler listener;
   private View backButton;
   private View getPhotoButton;
   private View layout;
   private View noPhotos;
   private View progressBar;
   private TextView city;
   private TextView favorite;
   private ImageView userImage;
   private TextView nickname;
   private TextView photoCount;
   private RealSceneStaggeredView staggeredView;
   private RoundDrawableFactory roundDrawableFactory = new RoundDrawableFactory(30.0F);

   @Override
   protected final MvpPresenter createPresenter() {
      return new UserProfilePresenter();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment container adds the returned view itself;
      // container is only used for layout params.
      View view = inflater.inflate(R.layout.real_scene_user_info_layout, container, false);
      return view;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.progressBar = view.findViewById(R.id.real_scene_user_progressBar);
      this.layout = view.findViewById(R.id.real_scene_user_layout);
      this.backButton = view.findViewById(R.id.title_btn_left);
      this.backButton.setOnClickListener(this);
      this.userImage = (ImageView)view.findViewById(R.id.real_scene_user_image);
      this.userImage.setOnClickListener(this);
      this.nickname = (TextView)view.findViewById(R.id.real_scene_user_nickname);
      this.nickname.setOnClickListener(this);
      this.photoCount = (TextView)view.findViewById(R.id.real_scene_user_photo);
      this.favorite = (TextView)view.findViewById(R.id.real_scene_user_favorite);
      this.city = (TextView)view.findViewById(R.id.real_scene_user_city);
      this.noPhotos = view.findViewById(R.id.real_scene_no_photos);
      this.staggeredView = (RealSceneStaggeredView)view.findViewById(R.id.staggered_view);
      this.staggeredView.setSpanCount(2);
      // A tapped photo opens the image list with the item's paging data (pageNumber, pageSize,
      // index, totalCount) plus the current items list, so the viewer can continue paging from
      // that position.
      this.staggeredView.itemListener = new PhotoSelectListener() {
         @Override
         public final void onPhotoSelected(PhotoEntry item, List<PhotoEntry> items) {
            LogManager.actionLogV2("P00137", "B005");
            RealSceneHelper.openImageListByUser(RealSceneUserInfoFragment.this, item.userId, item.imgId, item.imageUrl, items, item.pageNumber, item.pageSize, item.index, item.totalCount);
         }
      };
      // Further pages reuse the halfHeight measured by onItemMoved; if the grid was never measured
      // this passes 0.
      this.staggeredView.loadMoreListener = new ActionCallback() {
         @Override
         public final void onCallback(Object t) {
            ((UserProfilePresenter)RealSceneUserInfoFragment.this.mLastPageLoad).loadPhotos(RealSceneUserInfoFragment.this.halfHeight);
         }
      };
      this.getPhotoButton = view.findViewById(R.id.get_photo);
      this.getPhotoButton.setOnClickListener(this);
      // Must run after the views above are bound, since the presenter's callbacks write straight
      // into them.
      this.loadUser();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Null checks cover the case where the view was never created, so onViewCreated did not bind
      // these fields.
      if (this.backButton != null) {
         this.backButton.setOnClickListener(null);
      }

      if (this.userImage != null) {
         this.userImage.setOnClickListener(null);
      }

      if (this.nickname != null) {
         this.nickname.setOnClickListener(null);
      }

      if (this.getPhotoButton != null) {
         this.getPhotoButton.setOnClickListener(null);
      }

      if (this.staggeredView != null) {
         this.staggeredView.release();
      }

   }

   @Override
   public void onResume() {
      this.requestScreenOrientation(1);
      super.onResume();
   }

   @Override
   protected void onNewNodeFragmentBundle(NodeFragmentBundle nodeFragmentArguments) {
      super.onNewNodeFragmentBundle(nodeFragmentArguments);
      // The fragment is single-task, so a relaunch arrives here instead of creating a new
      // instance; clearing the grid and halfHeight makes the next visible onItemMoved remeasure
      // and reload from the start.
      if (this.staggeredView != null) {
         this.staggeredView.reset();
      }

      this.halfHeight = 0;
      this.loadUser();
   }

   @Override
   public void onClick(View v) {
      if (v == this.backButton) {
         LogManager.actionLogV2("P00137", "B001");
         this.finishFragment();
      } else if (v != this.nickname && v != this.userImage) {
         if (v == this.getPhotoButton) {
            LogManager.actionLogV2("P00137", "B004");
            RealSceneHelper.startCameraCapture(this);
         }
      } else {
         UserProfilePresenter generateGuid = (UserProfilePresenter)this.mLastPageLoad;
         // Login is offered only while the nickname still shows this fixed label; a real nickname
         // makes the tap do nothing.
         if (TextUtils.equals(this.nickname.getText().toString(), "登陆/注册")) {
            LogManager.actionLogV2("P00137", "B003");
            Account account = CC.getAccount();
            if (account != null) {
               // The ReloadCallback wraps the presenter so the profile can be reloaded after
               // login; with no Account available the tap is ignored.
               account.login(new ReloadCallback(generateGuid));
            }
         }
      }

   }

   /**
    * The user id is null when there are no node arguments or the key is absent, and null is passed
    * to refresh unchanged.
    */
   private void loadUser() {
      NodeFragmentBundle nodeFragmentArguments = this.getNodeFragmentArguments();
      String userId = null;
      if (nodeFragmentArguments != null) {
         userId = nodeFragmentArguments.getString("REAL_SCENE_USER_ID");
      }
      UserProfilePresenter presenter = (UserProfilePresenter)this.mLastPageLoad;
      presenter.refresh(userId);
   }

   /**
    * Each of these callbacks receives a View visibility constant and applies it only when it
    * differs from the current one.
    */
   @Override
   public final void setCount(int index) {
      if (this.progressBar.getVisibility() != index) {
         this.progressBar.setVisibility(index);
      }

   }

   @Override
   public final void onItemSelected(int index) {
      if (this.layout.getVisibility() != index) {
         this.layout.setVisibility(index);
      }

   }

   @Override
   public final void setPresenter(UserProfile2 data) {
      // The avatar is loaded through the round factory with a 30.0F setting, falling back to the
      // no-login drawable.
      CC.bind(this.userImage, data.avatar, this.roundDrawableFactory, R.drawable.real_scene_user_no_login);
      this.nickname.setText(data.nickname);
      this.photoCount.setText(data.imgCount);
      this.favorite.setText(data.likeCount);
      this.city.setText(data.cityCount);
   }

   @Override
   public final void onItemRemoved(int index) {
      if (this.noPhotos.getVisibility() != index) {
         this.noPhotos.setVisibility(index);
      }

   }

   @Override
   public final void onItemMoved(int index) {
      if (this.staggeredView.getVisibility() != index) {
         this.staggeredView.setVisibility(index);
      }

      // 0 is View.VISIBLE. Photos load only once the grid is shown and not yet measured; before
      // layout its height is not final, so a global-layout listener waits for it.
      if (index == 0 && this.halfHeight == 0) {
         this.staggeredView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
               // Removed first so the listener fires exactly once; otherwise every later layout
               // pass would load photos again.
               RealSceneUserInfoFragment.this.staggeredView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
               // Example: a grid 1200 px tall gives halfHeight 600, which is passed to loadPhotos
               // and reused by the load-more callback.
               RealSceneUserInfoFragment.this.halfHeight = RealSceneUserInfoFragment.this.staggeredView.getHeight() / 2;
               ((UserProfilePresenter)RealSceneUserInfoFragment.this.mLastPageLoad).loadPhotos(RealSceneUserInfoFragment.this.halfHeight);
            }
         });
      }

   }

   @Override
   public final void showPage(List<ListItem> data, int pageIndex, int hasMore) {
      // pageIndex and hasMore are passed through so the grid can decide whether to keep requesting
      // pages.
      this.staggeredView.updateItems(data, pageIndex, hasMore);
   }

   @Override
   public final void onItemChanged(int index) {
      if (this.getPhotoButton.getVisibility() != index) {
         this.getPhotoButton.setVisibility(index);
      }

   }

   @Override
   public final void onResult(ActivityResultHandler listener) {
      // The presenter registers a handler here; onActivityResult forwards only requestCode and
      // resultCode to it, not the Intent.
      this.listener = listener;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (this.listener != null) {
         this.listener.onResult(requestCode, resultCode);
      }

   }

   @Override
   public void onFragmentResult(Class clazz, int requestCode, NodeFragment.ResultType resultType, NodeFragmentBundle data) {
      super.onFragmentResult(clazz, requestCode, resultType, data);
      // Both request codes lead to a full reload: the grid is cleared, halfHeight returns to 0 so
      // onItemMoved remeasures, and the presenter is reset before reloading user info with a null
      // argument.
      switch (requestCode) {
         case 110:
         case 8193:
            if (this.staggeredView != null) {
               this.staggeredView.reset();
            }

            this.halfHeight = 0;
            UserProfilePresenter presenter = (UserProfilePresenter)this.mLastPageLoad;
            presenter.reset();
            presenter.loadUserInfo(null);
         default:
      }
   }


}
