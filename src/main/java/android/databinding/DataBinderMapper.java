/*
 * Translates between layouts and the binding classes generated for them. getLayoutId turns a root
 * view's tag string into a layout resource id, and getDataBinder turns that id plus the inflated
 * view into the matching binding object by calling that class's static bind. Both methods cover
 * the same 25 layouts, so a tag that getLayoutId recognises always has a binder here. 0 and null
 * act as the not-found results. convertBrIdToString maps numeric binding ids to names through a
 * fixed static table, and the class keeps no other state.
 */
package android.databinding;

import android.view.View;

import com.fenmebex.yichang.R;
import com.fenmebex.yichang.databinding.ActivityBusSearchResultBinding;
import com.fenmebex.yichang.databinding.ActivityNewsListBinding;
import com.fenmebex.yichang.databinding.ActivityPassengerListBinding;
import com.fenmebex.yichang.databinding.FragmentActivityBinding;
import com.fenmebex.yichang.databinding.FragmentBusHomeBinding;
import com.fenmebex.yichang.databinding.FragmentNewsBinding;
import com.fenmebex.yichang.databinding.FragmentOrdersBinding;
import com.fenmebex.yichang.databinding.ItemBusOrderDetailBinding;
import com.fenmebex.yichang.databinding.ItemBusOrderEditPassengerBinding;
import com.fenmebex.yichang.databinding.ItemHomeBusSearchHistory2Binding;
import com.fenmebex.yichang.databinding.ItemHomeBusSearchHistoryBinding;
import com.fenmebex.yichang.databinding.ItemNewsBinding;
import com.fenmebex.yichang.databinding.ItemNewsListBinding;
import com.fenmebex.yichang.databinding.ItemOrdersListBinding;
import com.fenmebex.yichang.databinding.ItemPassengerListBinding;
import com.fenmebex.yichang.databinding.ItemSearchResult0Binding;
import com.fenmebex.yichang.databinding.ItemSearchResult1Binding;
import com.fenmebex.yichang.databinding.ItemSearchResult2Binding;
import com.fenmebex.yichang.databinding.ItemSearchResult3Binding;
import com.fenmebex.yichang.databinding.ItemSearchResultBinding;
import com.fenmebex.yichang.databinding.ItemSearchResultPopRightBinding;
import com.fenmebex.yichang.databinding.LayoutDefaultNoResult2Binding;
import com.fenmebex.yichang.databinding.LayoutDefaultNoResultBinding;
import com.fenmebex.yichang.databinding.LayoutStatefulBinding;
import com.fenmebex.yichang.databinding.ViewSearchResultPopBinding;

/**
 * Package-private, so only code in the android.databinding package can use it. It has no instance
 * fields, so one instance can serve every lookup.
 */
class DataBinderMapper {

  final static int TARGET_MIN_SDK = 14;

  public DataBinderMapper() {
  }

  /**
   * Picks the generated binding class by exact layout resource id and lets its bind method attach
   * to the already inflated view, passing bindingComponent through unchanged. The id is normally
   * the one getLayoutId returned for the view's tag.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Each case returns at once, so cases never fall through. Adding a layout means adding a case
    // here and a matching tag case in getLayoutId.
    switch (layoutId) {
      case  R.layout.activity_bus_search_result:
        return ActivityBusSearchResultBinding.bind(view, bindingComponent);
      case  R.layout.activity_news_list:
        return ActivityNewsListBinding.bind(view, bindingComponent);
      case  R.layout.activity_passenger_list:
        return ActivityPassengerListBinding.bind(view, bindingComponent);
      case  R.layout.fragment_activity:
        return FragmentActivityBinding.bind(view, bindingComponent);
      case  R.layout.fragment_bus_home:
        return FragmentBusHomeBinding.bind(view, bindingComponent);
      case  R.layout.fragment_news:
        return FragmentNewsBinding.bind(view, bindingComponent);
      case  R.layout.fragment_orders:
        return FragmentOrdersBinding.bind(view, bindingComponent);
      case  R.layout.item_bus_order_detail:
        return ItemBusOrderDetailBinding.bind(view, bindingComponent);
      case  R.layout.item_bus_order_edit_passenger:
        return ItemBusOrderEditPassengerBinding.bind(view, bindingComponent);
      case  R.layout.item_home_bus_search_history:
        return ItemHomeBusSearchHistoryBinding.bind(view, bindingComponent);
      case  R.layout.item_news:
        return ItemNewsBinding.bind(view, bindingComponent);
      case  R.layout.item_news_list:
        return ItemNewsListBinding.bind(view, bindingComponent);
      case  R.layout.item_orders_list:
        return ItemOrdersListBinding.bind(view, bindingComponent);
      case  R.layout.item_passenger_list:
        return ItemPassengerListBinding.bind(view, bindingComponent);
      case  R.layout.item_search_result:
        return ItemSearchResultBinding.bind(view, bindingComponent);
      case  R.layout.item_search_result0:
        return ItemSearchResult0Binding.bind(view, bindingComponent);
      case  R.layout.item_search_result1:
        return ItemSearchResult1Binding.bind(view, bindingComponent);
      case  R.layout.item_search_result2:
        return ItemSearchResult2Binding.bind(view, bindingComponent);
      case  R.layout.item_search_result3:
        return ItemSearchResult3Binding.bind(view, bindingComponent);
      case  R.layout.item_search_result_pop_right:
        return ItemSearchResultPopRightBinding.bind(view, bindingComponent);
      case  R.layout.layout_default_no_result:
        return LayoutDefaultNoResultBinding.bind(view, bindingComponent);
      case  R.layout.layout_default_no_result2:
        return LayoutDefaultNoResult2Binding.bind(view, bindingComponent);
      case  R.layout.layout_stateful:
        return LayoutStatefulBinding.bind(view, bindingComponent);
      case  R.layout.view_search_result_pop:
        return ViewSearchResultPopBinding.bind(view, bindingComponent);
      case  R.layout.item_home_bus_search_history2:
        return ItemHomeBusSearchHistory2Binding.bind(view, bindingComponent);
    }
    // Any id not listed above, including the 0 that getLayoutId returns for an unknown tag,
    // produces null rather than an exception. Callers must check for it.
    return null;
  }

  /**
   * Returns null for every layout id and every views array, so no layout here can be bound from
   * several root views through this overload.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  /**
   * Tags have the form "layout/<layout name>_0", and each maps to the resource id of that layout.
   * For example, "layout/fragment_news_0" gives R.layout.fragment_news.
   */
  int getLayoutId(String tag) {
    // A view with no tag is reported with 0, the same value as an unrecognised tag.
    if (tag == null) {
      return 0;
    }
    // Switching on the String hash narrows the search to one case. The equals check inside each
    // case then confirms the full text, so a different tag whose hash happens to collide still
    // falls through to 0.
    final int code = tag.hashCode();
    switch(code) {
      case -1918995879: {
        if(tag.equals("layout/fragment_bus_home_0")) {
          return R.layout.fragment_bus_home;
        }
        break;
      }
      case -1684123436: {
        if(tag.equals("layout/item_news_list_0")) {
          return R.layout.item_news_list;
        }
        break;
      }
      case -1502033442: {
        if(tag.equals("layout/item_search_result_0")) {
          return R.layout.item_search_result;
        }
        break;
      }
      case -1460985351: {
        if(tag.equals("layout/item_bus_order_detail_0")) {
          return R.layout.item_bus_order_detail;
        }
        break;
      }
      case -1458149733: {
        if(tag.equals("layout/item_passenger_list_0")) {
          return R.layout.item_passenger_list;
        }
        break;
      }
      // For the tag "layout/item_news_0" the hash selects this case, equals succeeds, and
      // R.layout.item_news is returned. A tag like "layout/item_news_1" either matches no case or
      // fails this equals.
      case -1455977205: {
        if(tag.equals("layout/item_news_0")) {
          return R.layout.item_news;
        }
        break;
      }
      case -1303053632: {
        if(tag.equals("layout/fragment_orders_0")) {
          return R.layout.fragment_orders;
        }
        break;
      }
      case -1124633110: {
        if(tag.equals("layout/fragment_activity_0")) {
          return R.layout.fragment_activity;
        }
        break;
      }
      case -972673290: {
        if(tag.equals("layout/layout_default_no_result2_0")) {
          return R.layout.layout_default_no_result2;
        }
        break;
      }
      case -953142866: {
        if(tag.equals("layout/fragment_news_0")) {
          return R.layout.fragment_news;
        }
        break;
      }
      case -778846654: {
        if(tag.equals("layout/item_orders_list_0")) {
          return R.layout.item_orders_list;
        }
        break;
      }
      case -456461566: {
        if(tag.equals("layout/view_search_result_pop_0")) {
          return R.layout.view_search_result_pop;
        }
        break;
      }
      case -346478074: {
        if(tag.equals("layout/item_home_bus_search_history_0")) {
          return R.layout.item_home_bus_search_history;
        }
        break;
      }
      case -274693985: {
        if(tag.equals("layout/activity_passenger_list_0")) {
          return R.layout.activity_passenger_list;
        }
        break;
      }
      case 22290715: {
        if(tag.equals("layout/activity_bus_search_result_0")) {
          return R.layout.activity_bus_search_result;
        }
        break;
      }
      case 626873933: {
        if(tag.equals("layout/item_bus_order_edit_passenger_0")) {
          return R.layout.item_bus_order_edit_passenger;
        }
        break;
      }
      // The four item_search_result0..3 tags differ only in one digit, yet each has its own case
      // and its own equals check. A tag for one of them can only return that layout's own id.
      case 681559892: {
        if(tag.equals("layout/item_search_result0_0")) {
          return R.layout.item_search_result0;
        }
        break;
      }
      case 681560853: {
        if(tag.equals("layout/item_search_result1_0")) {
          return R.layout.item_search_result1;
        }
        break;
      }
      case 681561814: {
        if(tag.equals("layout/item_search_result2_0")) {
          return R.layout.item_search_result2;
        }
        break;
      }
      case 681562775: {
        if(tag.equals("layout/item_search_result3_0")) {
          return R.layout.item_search_result3;
        }
        break;
      }
      case 936312973: {
        if(tag.equals("layout/layout_stateful_0")) {
          return R.layout.layout_stateful;
        }
        break;
      }
      case 1354098110: {
        if(tag.equals("layout/layout_default_no_result_0")) {
          return R.layout.layout_default_no_result;
        }
        break;
      }
      case 1474626640: {
        if(tag.equals("layout/activity_news_list_0")) {
          return R.layout.activity_news_list;
        }
        break;
      }
      case 1983461133: {
        if(tag.equals("layout/item_search_result_pop_right_0")) {
          return R.layout.item_search_result_pop_right;
        }
        break;
      }
      case 2144039854: {
        if(tag.equals("layout/item_home_bus_search_history2_0")) {
          return R.layout.item_home_bus_search_history2;
        }
        break;
      }
    }
    // Reached when no case matched or a case's equals failed. Callers treat 0 as "no known
    // layout".
    return 0;
  }

  /**
   * Looks the id up by position in InnerBrLookup.sKeys. Only id 0 is in range, giving "_all". An
   * id of 1 or -1 returns null instead of throwing.
   */
  String convertBrIdToString(int id) {
    // Guards both ends of the array so an out-of-range id never raises
    // ArrayIndexOutOfBoundsException.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Nested holder for the id-to-name table, read only by convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * The array index is the numeric id. Appending a name gives it the next id, and reordering
     * entries would change which name every existing id returns.
     */
    static String[] sKeys = new String[]{
      "_all"};
  }
}
