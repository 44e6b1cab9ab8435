/*
 * Connects layout resources and view tags to generated binding classes for the data binding
 * library. A static SparseIntArray turns each of eleven layout resource ids into a local constant
 * from 1 to 11. getDataBinder switches on that constant, checks the root view's tag against the
 * expected "layout/<name>_0" string, and builds the matching binding. InnerLayoutIdLookup maps a
 * tag back to its resource id, and InnerBrLookup turns numeric binding ids into property names.
 * collectDependencies adds the base adapters mapper from the library.
 */
package com.elrelor.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elrelor.android.databinding.ActivityChangePasswordBindingImpl;
import com.elrelor.android.databinding.ActivityConnectedDevicesBindingImpl;
import com.elrelor.android.databinding.FragmentMyMusicBindingImpl;
import com.elrelor.android.databinding.ListItemConnectedDeviceBindingImpl;
import com.elrelor.android.databinding.ListItemConnectedDeviceHeaderBindingImpl;
import com.elrelor.android.databinding.ListItemDisconnectAllDevicesBindingImpl;
import com.elrelor.android.databinding.ListItemMyMusicOptionBindingImpl;
import com.elrelor.android.databinding.ListItemRecentlyAddedCoverBindingImpl;
import com.elrelor.android.databinding.ListItemRecentlyPlayedReleaseBindingImpl;
import com.elrelor.android.databinding.ListItemRecentlyPlayedReleaseHeaderBindingImpl;
import com.elrelor.android.databinding.ListItemUploadProgressBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean the layout does not belong to this mapper.
   */
  private static final int LAYOUT_ACTIVITYCHANGEPASSWORD = 1;

  private static final int LAYOUT_ACTIVITYCONNECTEDDEVICES = 2;

  private static final int LAYOUT_FRAGMENTMYMUSIC = 3;

  private static final int LAYOUT_LISTITEMCONNECTEDDEVICE = 4;

  private static final int LAYOUT_LISTITEMCONNECTEDDEVICEHEADER = 5;

  private static final int LAYOUT_LISTITEMDISCONNECTALLDEVICES = 6;

  private static final int LAYOUT_LISTITEMMYMUSICOPTION = 7;

  private static final int LAYOUT_LISTITEMRECENTLYADDEDCOVER = 8;

  private static final int LAYOUT_LISTITEMRECENTLYPLAYEDRELEASE = 9;

  private static final int LAYOUT_LISTITEMRECENTLYPLAYEDRELEASEHEADER = 10;

  private static final int LAYOUT_LISTITEMUPLOADPROGRESS = 11;

  /**
   * The capacity of 11 matches the eleven layouts below. It is only an initial size, and the array
   * grows if more entries are put.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    // The static block runs once, when the class is loaded, so the table is complete before any
    // getDataBinder or getLayoutId call reads it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_change_password, LAYOUT_ACTIVITYCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_connected_devices, LAYOUT_ACTIVITYCONNECTEDDEVICES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_music, LAYOUT_FRAGMENTMYMUSIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_connected_device, LAYOUT_LISTITEMCONNECTEDDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_connected_device_header, LAYOUT_LISTITEMCONNECTEDDEVICEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_disconnect_all_devices, LAYOUT_LISTITEMDISCONNECTALLDEVICES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_my_music_option, LAYOUT_LISTITEMMYMUSICOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_recently_added_cover, LAYOUT_LISTITEMRECENTLYADDEDCOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_recently_played_release, LAYOUT_LISTITEMRECENTLYPLAYEDRELEASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_recently_played_release_header, LAYOUT_LISTITEMRECENTLYPLAYEDRELEASEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_upload_progress, LAYOUT_LISTITEMUPLOADPROGRESS);
  }

  /**
   * Returns null for a layout id that is not in the table. For a known id it throws a
   * RuntimeException when the view has no tag, and an IllegalArgumentException when the tag is not
   * the expected string.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.fragment_my_music gives 3, and any resource id not put in the static
    // block gives 0, which skips the whole switch.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read from the root view. A missing tag is an error only for layouts this mapper
      // knows.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCHANGEPASSWORD: {
          // Calling equals on the literal compares the tag by value. A tag from another layout,
          // such as "layout/fragment_my_music_0", falls through to the throw below.
          if("layout/activity_change_password_0".equals(tag)) {
            return new ActivityChangePasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONNECTEDDEVICES: {
          if("layout/activity_connected_devices_0".equals(tag)) {
            return new ActivityConnectedDevicesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_connected_devices is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYMUSIC: {
          if("layout/fragment_my_music_0".equals(tag)) {
            return new FragmentMyMusicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_music is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCONNECTEDDEVICE: {
          if("layout/list_item_connected_device_0".equals(tag)) {
            return new ListItemConnectedDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_connected_device is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCONNECTEDDEVICEHEADER: {
          if("layout/list_item_connected_device_header_0".equals(tag)) {
            return new ListItemConnectedDeviceHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_connected_device_header is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMDISCONNECTALLDEVICES: {
          if("layout/list_item_disconnect_all_devices_0".equals(tag)) {
            return new ListItemDisconnectAllDevicesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_disconnect_all_devices is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMMYMUSICOPTION: {
          if("layout/list_item_my_music_option_0".equals(tag)) {
            return new ListItemMyMusicOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_my_music_option is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMRECENTLYADDEDCOVER: {
          if("layout/list_item_recently_added_cover_0".equals(tag)) {
            return new ListItemRecentlyAddedCoverBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_recently_added_cover is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMRECENTLYPLAYEDRELEASE: {
          if("layout/list_item_recently_played_release_0".equals(tag)) {
            return new ListItemRecentlyPlayedReleaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_recently_played_release is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMRECENTLYPLAYEDRELEASEHEADER: {
          if("layout/list_item_recently_played_release_header_0".equals(tag)) {
            return new ListItemRecentlyPlayedReleaseHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_recently_played_release_header is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMUPLOADPROGRESS: {
          if("layout/list_item_upload_progress_0".equals(tag)) {
            return new ListItemUploadProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_upload_progress is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids missing from the lookup, because each of the eleven cases above either
    // returns or throws.
    return null;
  }

  /**
   * A multi-view overload. A null or empty array returns null at once, and a known layout whose
   * first view has no tag throws. The switch has no cases, so every other input returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the rest of the array is not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag string to a layout resource id. A null tag and any tag not listed in
   * InnerLayoutIdLookup both give 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * SparseArray.get returns null for a key it does not hold, so any id outside 0 to 18 gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * The list is sized for its single entry, the base adapters mapper from the data binding
   * library.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested static class, its table is built only on the first convertBrIdToString call, not
   * when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(19);

    static {
      // Ids run from 0 to 18 with no gaps, in name order. "viewModel" and "viewmodel" are separate
      // entries because keys and names match case-sensitively.
      sKeys.put(0, "_all");
      sKeys.put(1, "bannerIsVisible");
      sKeys.put(2, "confirmPasswordError");
      sKeys.put(3, "enableSave");
      sKeys.put(4, "maxProgress");
      sKeys.put(5, "passwordData");
      sKeys.put(6, "presenter");
      sKeys.put(7, "progress");
      sKeys.put(8, "progressBarButtonText");
      sKeys.put(9, "progressBarIsVisible");
      sKeys.put(10, "progressBarText");
      sKeys.put(11, "showLoading");
      sKeys.put(12, "showProgress");
      sKeys.put(13, "subscriptionBannerViewModel");
      sKeys.put(14, "uploadProgressBarViewModel");
      sKeys.put(15, "validator");
      sKeys.put(16, "viewAlpha");
      sKeys.put(17, "viewModel");
      sKeys.put(18, "viewmodel");
    }
  }

  /**
   * Its keys are the same tag strings that getDataBinder compares against. A layout added to one
   * of the three tables should be added to the other two with the same name.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The HashMap is sized for eleven entries. A lookup with an unknown key returns null, which
     * getLayoutId turns into 0.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      sKeys.put("layout/activity_change_password_0", com.elrelor.android.R.layout.activity_change_password);
      sKeys.put("layout/activity_connected_devices_0", com.elrelor.android.R.layout.activity_connected_devices);
      sKeys.put("layout/fragment_my_music_0", com.elrelor.android.R.layout.fragment_my_music);
      sKeys.put("layout/list_item_connected_device_0", com.elrelor.android.R.layout.list_item_connected_device);
      sKeys.put("layout/list_item_connected_device_header_0", com.elrelor.android.R.layout.list_item_connected_device_header);
      sKeys.put("layout/list_item_disconnect_all_devices_0", com.elrelor.android.R.layout.list_item_disconnect_all_devices);
      sKeys.put("layout/list_item_my_music_option_0", com.elrelor.android.R.layout.list_item_my_music_option);
      sKeys.put("layout/list_item_recently_added_cover_0", com.elrelor.android.R.layout.list_item_recently_added_cover);
      sKeys.put("layout/list_item_recently_played_release_0", com.elrelor.android.R.layout.list_item_recently_played_release);
      sKeys.put("layout/list_item_recently_played_release_header_0", com.elrelor.android.R.layout.list_item_recently_played_release_header);
      sKeys.put("layout/list_item_upload_progress_0", com.elrelor.android.R.layout.list_item_upload_progress);
    }
  }
}
