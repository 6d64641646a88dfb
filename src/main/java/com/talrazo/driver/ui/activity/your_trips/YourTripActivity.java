/*
 * Your trips: two tabs over the pager, the provider's past trips (completed or cancelled) and
 * upcoming ones (scheduled), each loaded from the server. A past trip that carries a dispute
 * opens the dispute's status over the screen; back closes it.
 */
package com.talrazo.driver.ui.activity.your_trips;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseActivity;
import com.talrazo.driver.common.TwoLineAdapter;
import com.talrazo.driver.data.network.APIClient;
import com.talrazo.driver.data.network.model.Datum;
import com.talrazo.driver.ui.assist.AssistErrors;
import com.talrazo.driver.ui.assist.Json;
import com.talrazo.driver.ui.fragment.dispute_status.DisputeStatusFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Both list adapters are fields, built once, so a result that arrives before or after the pager
 * creates its pages lands in the same adapter.
 */
public class YourTripActivity extends BaseActivity implements YourTripIView {

    /**
     * These kind strings are sent to getTrips and also decide, in load, which adapter receives the
     * answer.
     */
    private static final String PAST = "past";
    private static final String UPCOMING = "upcoming";

    Toolbar toolbar;
    TabLayout tabs;
    ViewPager container;

    private final YourTripPresenter<YourTripActivity> presenter = new YourTripPresenter<>();
    /**
     * The second argument receives the trip of a tapped row, which openDispute may open.
     */
    private final TwoLineAdapter<Datum> past = new TwoLineAdapter<>((trip, places, detail) -> {
        places.setText(getString(R.string.trips_route, trip.getSAddress(), trip.getDAddress()));
        // Only the exact status "CANCELLED" gets the cancelled label; any other status shows as
        // completed. The total is rounded to cents, e.g. 37.456 gives 3746 and "R$ 37,46".
        detail.setText(getString("CANCELLED".equals(trip.getStatus()) ? R.string.trips_cancelled
                : R.string.trips_completed) + " · " + Json.money(Math.round(trip.getTotal() * 100)));
    }, this::openDispute);
    /**
     * Upcoming rows show the schedule value as the server sent it and pass no row callback.
     */
    private final TwoLineAdapter<Datum> upcoming = new TwoLineAdapter<>((trip, places, detail) -> {
        places.setText(getString(R.string.trips_route, trip.getSAddress(), trip.getDAddress()));
        detail.setText(getString(R.string.trips_scheduled_at, trip.getScheduleAt()));
    }, null);

    @Override
    public int getLayoutId() {
        return R.layout.activity_your_trip;
    }

    @Override
    public void initView() {
        presenter.onAttach(this);
        setSupportActionBar(toolbar);
        // The action bar is present here because setSupportActionBar has just been given the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // onBackPressed pops an open dispute fragment before it finishes the activity.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        container.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count is fixed: position 0 is past and 1 is upcoming, and
                // instantiateItem and getPageTitle must keep that order.
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page object is the RecyclerView itself, as instantiateItem returns it.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup parent, int position) {
                // A page may be built again after it is destroyed; it reuses the shared adapter,
                // so the items already loaded show without another request.
                RecyclerView list = new RecyclerView(parent.getContext());
                list.setLayoutManager(new LinearLayoutManager(parent.getContext()));
                list.setAdapter(position == 0 ? past : upcoming);
                parent.addView(list);
                return list;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup parent, int position, @NonNull Object object) {
                // Only the view goes; its adapter and items stay in the field.
                parent.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.trips_past : R.string.trips_upcoming);
            }
        });
        // The tab labels come from getPageTitle.
        tabs.setupWithViewPager(container);
        // Both requests start at once and may answer in either order, since each answer goes to
        // the adapter picked by its kind.
        load(PAST);
        load(UPCOMING);
    }

    private void load(String kind) {
        // The subscription lives in the presenter's composite disposable. An error in one kind
        // shows a toast while the other list can still load.
        presenter.getCompositeDisposable().add(APIClient.getAPIClient().getTrips(kind)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(trips -> (PAST.equals(kind) ? past : upcoming).setItems(trips), this::onError));
    }

    private void openDispute(Datum trip) {
        // A trip with no dispute does nothing when tapped.
        if (trip.getDispute() == null) return;
        // The fragment is added over the whole content area, not swapped in, and put on the back
        // stack so back removes it and shows the lists again.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DisputeStatusFragment.newInstance(trip.getDispute()))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(this, AssistErrors.message(e), Toast.LENGTH_LONG).show();
    }
}
