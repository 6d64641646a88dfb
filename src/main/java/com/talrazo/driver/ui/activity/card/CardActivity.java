/*
 * The provider's cards: tapping one makes it the default, its button deletes it, and the toolbar
 * action opens AddCardActivity. The list is loaded each time the screen comes back to the front.
 */
package com.talrazo.driver.ui.activity.card;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseActivity;
import com.talrazo.driver.data.network.model.Card;
import com.talrazo.driver.ui.activity.add_card.AddCardActivity;
import com.talrazo.driver.ui.assist.AssistErrors;

import java.util.ArrayList;
import java.util.List;

public class CardActivity extends BaseActivity implements CardIView {

    private static final int ADD_CARD = 1;

    RecyclerView cardsRv;
    LinearLayout llCardContainer;
    Toolbar toolbar;

    private final CardPresenter<CardActivity> presenter = new CardPresenter<>();
    private final List<Card> cards = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_card;
    }

    @Override
    public void initView() {
        presenter.onAttach(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.account_cards);
        toolbar.setNavigationOnClickListener(v -> finish());
        cardsRv.setLayoutManager(new LinearLayoutManager(this));
        cardsRv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_card, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Card card = cards.get(position);
                TextView tvCard = holder.itemView.findViewById(R.id.tvCard);
                tvCard.setText(getString(card.isDefault() ? R.string.account_card_default : R.string.account_card,
                        card.getBrand(), card.getLastFour()));
                holder.itemView.setOnClickListener(v -> presenter.changeCard(card.getId()));
                holder.itemView.findViewById(R.id.btnDelete).setOnClickListener(v -> presenter.deleteCard(card.getId()));
            }

            @Override
            public int getItemCount() {
                return cards.size();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.card();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, ADD_CARD, Menu.NONE, R.string.account_card_add)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ADD_CARD) {
            startActivity(new Intent(this, AddCardActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** A card was deleted. */
    @Override
    public void onSuccess(Object object) {
        presenter.card();
    }

    @Override
    public void onSuccessChangeCard(Object object) {
        presenter.card();
    }

    @Override
    public void onSuccess(List<Card> cardArrayList) {
        cards.clear();
        cards.addAll(cardArrayList);
        cardsRv.getAdapter().notifyDataSetChanged();
        llCardContainer.setVisibility(cards.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(this, AssistErrors.message(e), Toast.LENGTH_LONG).show();
    }
}
