package com.qualedex.application.ui.product;

import static com.qualedex.application.TestSupport.waitFor;
import static com.qualedex.application.ui.user.UserLoginTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualedex.application.K3Application;
import com.qualedex.application.MainActivity;
import com.qualedex.application.R;
import com.qualedex.application.TestSupport;
import com.qualedex.application.model.Advert;
import com.qualedex.application.model.Product;
import com.qualedex.application.ui.adapter.FragmentStatePagerAdapter;
import com.qualedex.application.ui.manage.ProductManageActivity;
import com.qualedex.application.ui.merchant.SoldOutActivity;
import com.qualedex.application.view.ProductItemHorizontalView;
import com.qualedex.application.view.TabOptionToolbar;
import com.qualedex.component.widget.recyclerview.RecyclerViewAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import f5.FeedItem;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    @Rule
    public TestSupport support = new TestSupport();

    private static final Gson GSON = new Gson();

    private static void settle(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    private static RecyclerViewAdapter<?> adapter(Fragment fragment) {
        return (RecyclerViewAdapter<?>) list(fragment).getAdapter();
    }

    private static View cell(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : id == 0 ? holder.itemView : holder.itemView.findViewById(id);
    }

    private static HomeProductListFragment home(MainActivity activity) {
        return (HomeProductListFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static String types(RecyclerViewAdapter<FeedItem> adapter, int from, int to) {
        StringBuilder types = new StringBuilder();
        for (int i = from; i < to; i++) {
            types.append(adapter.getItem(i).getType());
        }
        return types.toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void homeFeedMixesAdvertsPagesAndOpensLoginOrDetail() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeProductListFragment fragment = home(activity);
        HomeProductListAdapter adapter = (HomeProductListAdapter) adapter(fragment);
        // page 1 skips its first 8 products; 3 advert rows (5 left, 9 right adverts) then 3 banner groups
        settle(() -> adapter.getItemCount() == 15 && cell(list(fragment), 1, 0) != null);
        assertEquals("100001000010000", types(adapter, 0, 15));
        assertEquals("p9", adapter.getItem(1).getProduct().getId());
        assertEquals(2, adapter.getItem(0).getLeftAdverts().size());
        assertEquals(3, adapter.getItem(0).getRightAdverts().size());
        assertEquals(1, adapter.getItem(10).getLeftAdverts().size());

        cell(list(fragment), 1, R.id.iv_follow).performClick();
        assertEquals("com.qualedex.application.ui.user.UserLoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        cell(list(fragment), 1, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.qualedex.application.ui.product.ProductDetailActivity", detail.getComponent().getClassName());
        assertEquals("p9", detail.getStringExtra("productId"));

        TestSupport.loadMore(fragment.getView());
        settle(() -> adapter.getDataCount() == 32);
        assertEquals(38, adapter.getItemCount());
        assertEquals("2000020000200000", types(adapter, 15, 31));
        assertEquals(7, adapter.getItem(15).getBannerAdverts().size());
        assertEquals(2, adapter.getItem(25).getBannerAdverts().size());
        assertEquals("p21", ((List<FeedItem>) adapter.getList()).get(12).getProduct().getId());
    }

    @Test
    public void failedNextPageIsAskedForAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeProductListFragment fragment = home(activity);
        RecyclerViewAdapter<?> adapter = adapter(fragment);
        settle(() -> adapter.getDataCount() == 12);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("api_base_url", "http://localhost:1/").commit();
        TestSupport.loadMore(fragment.getView());
        settle(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, adapter.getDataCount());
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("api_base_url", support.server.baseUrl()).commit();
        TestSupport.loadMore(fragment.getView());
        settle(() -> adapter.getDataCount() == 32);
        assertEquals("p21", ((FeedItem) adapter.getList().get(12)).getProduct().getId());
    }

    @Test
    public void followFlipsTheIconInEveryOpenListAndAnotherUserSeesOwnFollows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        logIn("maker03", "654321");
        HomeProductListFragment home = home(main);
        ProductManageActivity manage = Robolectric.buildActivity(ProductManageActivity.class).setup().get();
        Fragment onSale = ((FragmentStatePagerAdapter) ((ViewPager) manage.findViewById(R.id.viewPager)).getAdapter()).getFragments().get(0);
        settle(() -> adapter(home).getDataCount() == 12 && adapter(onSale).getDataCount() == 20);
        list(onSale).scrollToPosition(8);
        settle(() -> cell(list(onSale), 8, 0) != null && cell(list(home), 1, 0) != null);

        cell(list(home), 1, R.id.iv_follow).performClick();
        settle(() -> cell(list(home), 1, R.id.iv_follow).isSelected() && cell(list(onSale), 8, R.id.iv_follow).isSelected());
        cell(list(onSale), 8, R.id.iv_follow).performClick();
        settle(() -> !cell(list(home), 1, R.id.iv_follow).isSelected() && !cell(list(onSale), 8, R.id.iv_follow).isSelected());
        cell(list(home), 1, R.id.iv_follow).performClick();
        settle(() -> cell(list(home), 1, R.id.iv_follow).isSelected());

        logIn("seller01", "123456");
        settle(() -> cell(list(home), 1, R.id.iv_follow) != null && !cell(list(home), 1, R.id.iv_follow).isSelected());
    }

    @Test
    public void soldOutListsTheMerchantsProductsInHorizontalCells() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoldOutActivity.class).putExtra("merchant_id", "m1001");
        SoldOutActivity activity = Robolectric.buildActivity(SoldOutActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        settle(() -> list.getAdapter().getItemCount() == 2 && cell(list, 1, 0) != null);
        assertTrue(cell(list, 0, 0) instanceof ProductItemHorizontalView);
        assertEquals("濮院 A042", ((TextView) cell(list, 0, R.id.tv_title)).getText().toString());
        assertEquals("织里 A045", ((TextView) cell(list, 1, R.id.tv_title)).getText().toString());
        assertEquals("下架商品", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    }

    private static TabOptionToolbar toolbar(Fragment fragment) {
        return (TabOptionToolbar) ((ViewGroup) fragment.getView()).getChildAt(0);
    }

    private static TextView tab(Fragment fragment, int position) {
        return (TextView) ((ViewGroup) toolbar(fragment).getChildAt(0)).getChildAt(position);
    }

    @Test
    public void productManagementFiltersByStateTabAndCategory() {
        ProductManageActivity activity = Robolectric.buildActivity(ProductManageActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        List<Fragment> pages = ((FragmentStatePagerAdapter) pager.getAdapter()).getFragments();
        settle(() -> adapter(pages.get(0)).getDataCount() == 20 && tab(pages.get(0), 2) != null);
        assertEquals("全部", tab(pages.get(0), 0).getText().toString());
        assertTrue(tab(pages.get(0), 0).isSelected());
        assertEquals(4, K3Application.getInstance().getCacheManager().getProductCategories().size());

        tab(pages.get(0), 2).performClick();
        settle(() -> adapter(pages.get(0)).getDataCount() == 10);
        assertEquals("p5", ((Product) adapter(pages.get(0)).getItem(1)).getId());
        assertTrue(tab(pages.get(0), 2).isSelected());
        assertFalse(tab(pages.get(0), 0).isSelected());

        activity.findViewById(R.id.rb_2).performClick();
        assertEquals(1, pager.getCurrentItem());
        settle(() -> adapter(pages.get(1)).getDataCount() == 6);
        activity.findViewById(R.id.rb_3).performClick();
        settle(() -> adapter(pages.get(2)).getDataCount() == 4);
    }

    @Test
    public void cachedCategoriesAreNotAskedForAgain() {
        K3Application.getInstance().getCacheManager().setProductCategories(
                GSON.fromJson("[{\"id\":\"c3\",\"display_name\":\"缓存毛衫\"}]", new TypeToken<List<com.qualedex.application.model.ProductCategory>>() {}.getType()));
        ProductManageActivity activity = Robolectric.buildActivity(ProductManageActivity.class).setup().get();
        Fragment onSale = ((FragmentStatePagerAdapter) ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter()).getFragments().get(0);
        settle(() -> adapter(onSale).getDataCount() == 20);
        assertEquals(2, ((ViewGroup) toolbar(onSale).getChildAt(0)).getChildCount());
        assertEquals("缓存毛衫", tab(onSale, 1).getText().toString());
    }

    @Test
    public void advertSlotsTakeEveryFifthPositionAndKeepEveryProduct() {
        // limited by groups, by data, no groups, no data
        int[][] cases = {{12, 1, 13}, {4, 2, 5}, {3, 0, 3}, {0, 2, 0}};
        for (int[] c : cases) {
            HomeProductListAdapter adapter = new HomeProductListAdapter(RuntimeEnvironment.getApplication());
            List<FeedItem> products = new ArrayList<>();
            for (int i = 0; i < c[0]; i++) {
                products.add(new FeedItem(0, GSON.fromJson("{\"id\":\"p" + i + "\"}", Product.class)));
            }
            List<FeedItem> groups = new ArrayList<>();
            for (int i = 0; i < c[1]; i++) {
                groups.add(new FeedItem(2, Collections.<Advert>emptyList()));
            }
            adapter.setList(products);
            adapter.setAdvertGroups(groups);
            assertEquals(c[2], adapter.getItemCount());
            int product = 0, group = 0;
            for (int position = 0; position < adapter.getItemCount(); position++) {
                FeedItem item = adapter.getItem(position);
                if (item.getType() == 2) {
                    assertEquals(0, position % 5);
                    assertTrue(item == groups.get(group++));
                } else {
                    assertEquals("p" + product++, item.getProduct().getId());
                }
            }
            assertEquals(c[0], product);
        }
    }
}
