/*
 * Robolectric tests of the organization list, menu categories, dish lists, dish page with options,
 * quick add and the restaurants page in MainActivity, in a Russian locale unless a test overrides
 * it. start opens a new signed-out session and waits for the organization list to show rows.
 * Navigation goes through tap and next: tap clicks a row, and next waits for a screen other than
 * the one before it to show a visible list with rows. openPizzas chains three such taps to reach a
 * dish list. Some tests edit dish prices held in DishStore, and one of them puts its edit back in
 * a finally block.
 */
package ru.drasazo.marketplace.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.activity.MainActivity;
import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.CategoryStore;
import ru.drasazo.marketplace.data.DishStore;
import ru.drasazo.marketplace.model.Dish;
import ru.drasazo.marketplace.model.OptionItem;
import ru.drasazo.marketplace.model.Price;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.basket.BasketItem;
import ru.drasazo.marketplace.recyclerview.adapter.CategoryAdapter;
import ru.drasazo.marketplace.recyclerview.adapter.MenuAdapter;
import ru.drasazo.marketplace.viewmodel.DishViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J3 organizations, J4 menu, J5 dish page, J6 quick add, J15 restaurants: MainActivity against
 * the stand-in server, from the organization list it opens with two organizations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class MenuTest {

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        Steps.newSession();
        Steps.signedOut();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With before null, any current screen qualifies once its organization list is visible and
        // has rows.
        next(null, R.id.organization_list_view_fragment_organization_list);
    }

    @Test
    public void organizationListOpensTheChosenOrganizationsMenu() {
        RecyclerView organizations = activity.findViewById(R.id.organization_list_view_fragment_organization_list);
        // Both organizations are listed by name, and a rebound row must drop its old logo.
        assertEquals(Arrays.asList("Пицца Драсазо", "Суши Драсазо"), texts(organizations, R.id.tv_restaurant_list_item_name));
        assertNoOldLogo(organizations);

        // Tapping the second organization opens its menu with its name as the toolbar title.
        RecyclerView menu = tap(organizations, 1, R.id.layout_restaurant_list_item_content, R.id.rv_menu);
        assertTrue(Steps.current(activity) instanceof MenuFragment);
        assertEquals("Суши Драсазо", title());
        assertEquals(Arrays.asList("Роллы", "Сеты"), texts(menu, R.id.tv_menu_item_name));
    }

    @Test
    public void parentCategoryOpensItsChildrenAndACategoryItsDishes() {
        RecyclerView dishes = openPizzas();
        assertEquals("Пицца", title());
        assertEquals(Arrays.asList("Пицца Маргарита", "Пицца Пепперони"), texts(dishes, R.id.tv_category_item_name));
        assertEquals(Arrays.asList("450 ₽", "520 ₽"), texts(dishes, R.id.tv_category_item_price));
        assertEquals(Arrays.asList("550 г", "500 г"), texts(dishes, R.id.tv_category_item_weight));
    }

    @Test
    public void aRecycledCategoryCardShowsItsOwnCountAndHeight() {
        // The adapter is driven directly with a no-op click listener, so no screen change is
        // involved.
        MenuAdapter adapter = new MenuAdapter(activity, position -> { });
        adapter.setData(Arrays.asList(CategoryStore.getCategoryById(2), CategoryStore.getCategoryById(1)));
        // The organization list only serves as a parent for inflating the card.
        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(activity.findViewById(R.id.organization_list_view_fragment_organization_list), 0);
        // The height is recorded before any binding, to show that rebinding never changes it.
        int height = card.itemView.getLayoutParams().height;
        adapter.onBindViewHolder(card, 0);
        // The same holder is bound to position 0, then 1, then 0 again. Position 1's category
        // shows an empty count, and position 0's count of "2 блюда" must come back after it.
        adapter.onBindViewHolder(card, 1);
        assertEquals("", text(card.itemView, R.id.tv_menu_item_dishes_amount));
        adapter.onBindViewHolder(card, 0);
        assertEquals("2 блюда", text(card.itemView, R.id.tv_menu_item_dishes_amount));
        assertEquals(height, card.itemView.getLayoutParams().height);
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void aDishOfAThousandShowsAllItsDigits() {
        // Under en-US a dish price of "1000" must show as "$1,000", with its thousands group and
        // no fraction.
        Dish set = new Dish();
        set.setPrice("1000");
        CategoryAdapter adapter = new CategoryAdapter(activity);
        adapter.setData(Arrays.asList(set));
        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(activity.findViewById(R.id.organization_list_view_fragment_organization_list), 0);
        adapter.onBindViewHolder(card, 0);
        assertEquals("$1,000", text(card.itemView, R.id.tv_category_item_price));
    }

    @Test
    public void dishMissingInThePickupRestaurantIsMarkedAndCannotBeAdded() {
        RecyclerView dishes = openPizzas();
        // A takeaway basket in zone 3 makes the list price the dishes for that restaurant.
        Basket pickup = new Basket();
        pickup.setTakeaway(true);
        pickup.setDeliveryZoneId(3L);
        Steps.await(BasketStore.get().putBasket(pickup));
        View pepperoni = dishes.getChildAt(1);
        // The second dish is missing there, so its badge shows and quick add hides, while the
        // first dish shows 470 ₽ instead of its 450 ₽ in the list.
        Steps.waitFor(() -> pepperoni.findViewById(R.id.rl_category_item_badge).getVisibility() == View.VISIBLE);
        assertEquals("Нет в наличии", text(pepperoni, R.id.tv_category_item_badge));
        assertEquals(View.GONE, pepperoni.findViewById(R.id.btn_category_item_add).getVisibility());
        assertEquals("470 ₽", text(dishes.getChildAt(0), R.id.tv_category_item_price));

        // Takeaway is turned off again once the checks are done.
        pickup.setTakeaway(false);
        Steps.await(BasketStore.get().putBasket(pickup));
    }

    @Test
    public void dishOptionsWarnAndPriceTheDishThatReachesTheBasket() {
        RecyclerView dishes = openPizzas();
        Fragment category = Steps.current(activity);
        dishes.getChildAt(0).performClick();
        // Waits for the dish page with its two option groups: size, which is required, and extras,
        // which allow at most two.
        Steps.waitFor(() -> Steps.current(activity) instanceof DishFragment && options().getChildCount() == 2);
        View size = options().getChildAt(0);
        ViewGroup extras = options().getChildAt(1).findViewById(R.id.option_items);
        View add = activity.findViewById(R.id.layout_dish_add_dish);
        assertEquals("Пицца Маргарита", title());
        assertEquals("Выберите вариант: Размер", text(size, R.id.option_warning_text));
        // With no size picked, the page warns and the add button is disabled.
        assertFalse(add.isEnabled());

        // Picking a size clears its warning, and picking three extras breaks the limit of two, so
        // add stays disabled.
        click(((ViewGroup) size.findViewById(R.id.option_items)).getChildAt(0));
        for (int i = 0; i < 3; i++) {
            click(extras.getChildAt(i));
        }
        assertEquals(View.GONE, size.findViewById(R.id.option_warning).getVisibility());
        assertEquals("Можно выбрать не больше 2: Добавки", text(options().getChildAt(1), R.id.option_warning_text));
        assertFalse(add.isEnabled());
        int disabledColour = ((ColorDrawable) add.getBackground().getCurrent()).getColor();

        // Unticking the third extra leaves two, so add is enabled and its background changes from
        // the recorded disabled colour.
        click(extras.getChildAt(2));
        assertTrue(add.isEnabled());
        assertNotEquals(disabledColour, ((ColorDrawable) add.getBackground().getCurrent()).getColor());
        assertEquals("ДОБАВИТЬ ЗА 560 ₽", text(activity.getWindow().getDecorView(), R.id.tv_dish_btn));

        // Adding returns to the category list. The basket fetched from the server must hold dish
        // 101 with the chosen options as its config text.
        add.performClick();
        Steps.waitFor(() -> Steps.current(activity) == category);
        boolean inBasket = false;
        for (BasketItem item : Steps.await(BasketStore.get().fetchBasket()).getItems()) {
            // Any one matching line is enough, since the basket may also hold lines from earlier
            // adds.
            inBasket |= item.getDishId() == 101 && "30 см, Сыр, Грибы".equals(item.getConfigText());
        }
        assertTrue(inBasket);
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void aDishOfAThousandShowsItsWholePriceAndAnOptionWithAnEmptyPriceItsName() throws Exception {
        RecyclerView dishes = openPizzas();
        Dish margarita = DishStore.getById(101);
        // The list price and every restaurant price of dish 101 are set to "1000" on the stored
        // dish.
        margarita.setPrice("1000");
        for (Price price : margarita.getPrices()) {
            price.setPrice("1000");
        }
        // The option item's price field is set to empty by reflection; the row must then show the
        // bare name.
        Field optionPrice = OptionItem.class.getDeclaredField("price");
        optionPrice.setAccessible(true);
        optionPrice.set(margarita.getOptions().get(1).getItems().get(0), "");

        dishes.getChildAt(0).performClick();
        Steps.waitFor(() -> Steps.current(activity) instanceof DishFragment && options().getChildCount() == 2);
        // en_US groups thousands with ",": "$1,000.00" keeps its ",000"
        assertEquals("ДОБАВИТЬ ЗА $1,000", text(activity.getWindow().getDecorView(), R.id.tv_dish_btn));
        ViewGroup extras = options().getChildAt(1).findViewById(R.id.option_items);
        assertEquals("Сыр", text(extras.getChildAt(0), R.id.tv_dish_option_item_name));
    }

    @Test
    public void aRestaurantPriceWithAFractionPricesTheDishDraftInFull() {
        openPizzas();
        List<Price> prices = DishStore.getById(101).getPrices();
        // Each restaurant price gets ".5" appended, so "450" becomes "450.5"; the finally block
        // strips it again, so later tests see the stored prices unchanged.
        for (Price price : prices) price.setPrice(price.getPrice() + ".5");
        try {
            // The view model is built and subscribed directly, without opening the dish page.
            DishViewModel dish = new DishViewModel(activity, 101);
            dish.subscribeToDataStore();
            // the first restaurant's 450, as the list shows it
            assertEquals(450.5f, dish.getBasketItem().getValue().getItemPrice(), 0f);
            assertEquals(450.5f, dish.getBasketItem().getValue().getDishPrice(), 0f);
            dish.dispose();
        } finally {
            for (Price price : prices) price.setPrice(price.getPrice().replace(".5", ""));
        }
    }

    /**
     * The toolbar count is read as a number before the add, so the check is for an increase of
     * exactly one.
     */
    @Test
    public void quickAddPutsADishInTheBasketAndTheToolbarCountGrows() {
        RecyclerView dishes = openPizzas();
        TextView count = activity.findViewById(R.id.action_basket_text);
        long before = Long.parseLong(count.getText().toString());

        dishes.getChildAt(1).findViewById(R.id.btn_category_item_add).performClick();
        Steps.waitFor(() -> count.getText().toString().equals(String.valueOf(before + 1)));
        assertEquals("Блюдо добавлено в корзину", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restaurantsPageListsTheCurrentOrganizationsRestaurants() {
        RecyclerView organizations = activity.findViewById(R.id.organization_list_view_fragment_organization_list);
        // Opens the second organization first, so the restaurants page belongs to it.
        tap(organizations, 1, R.id.layout_restaurant_list_item_content, R.id.rv_menu);

        ((NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)).selectItem(3);
        Steps.waitFor(() -> Steps.current(activity) instanceof TabsFragment
                && ((RecyclerView) Steps.current(activity).getView()).getChildCount() > 0);
        assertEquals("Рестораны", title());
        assertEquals(Arrays.asList("Суши-бар на Лубянке"),
                texts((RecyclerView) Steps.current(activity).getView(), R.id.tv_restaurant_list_item_name));
        assertNoOldLogo((RecyclerView) Steps.current(activity).getView());
    }

    /** A row bound again to a restaurant without a photo keeps no logo of the row it showed before. */
    @SuppressWarnings("unchecked")
    private static void assertNoOldLogo(RecyclerView list) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        ImageView logo = row.itemView.findViewById(R.id.iv_restaurant_list_item_icon);
        // A 48×48 bitmap is put in place first, so only the rebind can take it out.
        logo.setImageBitmap(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(row, 0);
        // After rebinding, the drawable must be a BitmapDrawable with no bitmap.
        assertNull(((BitmapDrawable) logo.getDrawable()).getBitmap());
    }

    /** The first organization's menu, then its parent category "Еда", then its child "Пицца". */
    private RecyclerView openPizzas() {
        RecyclerView organizations = activity.findViewById(R.id.organization_list_view_fragment_organization_list);
        RecyclerView menu = tap(organizations, 0, R.id.layout_restaurant_list_item_content, R.id.rv_menu);
        // Each step checks the rows it expects before tapping the first one.
        assertEquals(Arrays.asList("Еда"), texts(menu, R.id.tv_menu_item_name));
        RecyclerView children = tap(menu, 0, R.id.layout_menu_list_item_content, R.id.rv_menu);
        assertEquals(Arrays.asList("Пицца", "Супы"), texts(children, R.id.tv_menu_item_name));
        assertEquals(Arrays.asList("2 блюда", "1 блюдо"), texts(children, R.id.tv_menu_item_dishes_amount));
        // The last tap leads to a dish list, which uses rv_category rather than rv_menu.
        return tap(children, 0, R.id.layout_menu_list_item_content, R.id.rv_category);
    }

    private RecyclerView tap(RecyclerView list, int position, int viewId, int nextListId) {
        // The screen before the click is kept, so next can tell when a new one has replaced it.
        Fragment before = Steps.current(activity);
        list.getChildAt(position).findViewById(viewId).performClick();
        return next(before, nextListId);
    }

    /** Waits for a screen other than before to show rows in its list. */
    private RecyclerView next(Fragment before, int listId) {
        Steps.waitFor(() -> {
            Fragment screen = Steps.current(activity);
            RecyclerView list = screen == before || screen == null || screen.getView() == null ? null
                    : screen.getView().findViewById(listId);
            return list != null && list.getVisibility() == View.VISIBLE && list.getChildCount() > 0;
        });
        // Returns the list from the screen current once the wait succeeds.
        return Steps.current(activity).getView().findViewById(listId);
    }

    private void click(View view) {
        view.performClick();
        // Idles after each click so a selection takes effect before the next one.
        Steps.idle();
    }

    private ViewGroup options() {
        return activity.findViewById(R.id.dish_options);
    }

    private String title() {
        return text(activity.getWindow().getDecorView(), R.id.tv_main_toolbar_title);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Covers only the rows attached to the list, not every item of its adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }
}
