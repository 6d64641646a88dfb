/*
 * Lists the provider's documents with where each stands, from the server, and sends a file the
 * provider picks for one of them. The list is loaded again after each upload.
 */
package com.talrazo.driver.ui.activity.document;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseActivity;
import com.talrazo.driver.data.network.APIClient;
import com.talrazo.driver.data.network.model.Document;
import com.talrazo.driver.ui.assist.AssistErrors;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class DocumentActivity extends BaseActivity {

    private static final int REQ_PICK = 51;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final List<Document> documents = new ArrayList<>();
    private RecyclerView.Adapter<DocumentHolder> adapter;
    /** The document a picked file is for. */
    private int pickingId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_document;
    }

    @Override
    public void initView() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.documents);
        RecyclerView rvDocuments = findViewById(R.id.rvDocuments);
        rvDocuments.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<DocumentHolder>() {
            @NonNull
            @Override
            public DocumentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new DocumentHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_document, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull DocumentHolder holder, int position) {
                Document document = documents.get(position);
                holder.tvName.setText(document.getName());
                holder.tvStatus.setText(document.getStatusLabel());
                holder.btnUpload.setOnClickListener(v -> pick(document.getId()));
            }

            @Override
            public int getItemCount() {
                return documents.size();
            }
        };
        rvDocuments.setAdapter(adapter);
        load();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    private void load() {
        disposables.add(APIClient.getAPIClient().getDocuments()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    documents.clear();
                    documents.addAll(list);
                    adapter.notifyDataSetChanged();
                }, this::toast));
    }

    private void pick(int documentId) {
        pickingId = documentId;
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE), REQ_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        byte[] bytes;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            bytes = out.toByteArray();
        } catch (IOException | RuntimeException e) {
            toast(e);
            return;
        }
        String type = getContentResolver().getType(uri);
        MultipartBody.Part part = MultipartBody.Part.createFormData("document",
                uri.getLastPathSegment(), RequestBody.create(
                        MediaType.parse(type == null ? "application/octet-stream" : type), bytes));
        disposables.add(APIClient.getAPIClient().postDocument(pickingId, part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(document -> {
                    Toast.makeText(this, R.string.document_sent, Toast.LENGTH_SHORT).show();
                    load();
                }, this::toast));
    }

    private void toast(Throwable e) {
        Toast.makeText(this, AssistErrors.message(e), Toast.LENGTH_LONG).show();
    }

    static class DocumentHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvStatus;
        final Button btnUpload;

        DocumentHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvStatus = view.findViewById(R.id.tvStatus);
            btnUpload = view.findViewById(R.id.btnUpload);
        }
    }
}
