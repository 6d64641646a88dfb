/*
 * The assistance endpoints of the server stand-in: the provider's profile, availability and units;
 * customer requests offered to the provider while ONLINE and near them; the job's
 * steps (PIN checked at ASSESSING, SEARCHING releases it), quotes, cash payment, messages and
 * rating; earnings from completed jobs; the catalog. The customer-side endpoints let runs and
 * tests make input: create a request, approve a unit or a document, write as the customer.
 */
package com.talrazo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrazo.server.Server.Call;
import com.talrazo.server.Server.Failure;
import com.talrazo.server.State.Document;
import com.talrazo.server.State.Message;
import com.talrazo.server.State.Quote;
import com.talrazo.server.State.Request;
import com.talrazo.server.State.Unit;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;

final class AssistRoutes {

    private static final List<String> QUOTABLE =
            Arrays.asList("ASSESSING", "IN_SERVICE", "LOADED", "IN_TRANSIT", "AT_DESTINATION");
    private static final int PAGE = 20;

    private final State s;
    private final Random random = new Random();

    AssistRoutes(Server server) {
        s = server.state;
        server.route("GET", "provider/me", c -> me());
        server.route("PUT", "provider/profile", this::updateProfile);
        server.route("POST", "provider/availability", this::availability);
        server.route("POST", "provider/location", this::location);
        server.route("POST", "provider/units", c -> unit(createUnit(c.body)));
        server.route("GET", "provider/jobs", this::jobs);
        server.route("GET", "provider/jobs/([^/]+)", c -> job(mine(c.path(1))));
        server.route("POST", "provider/jobs/([^/]+)/status", this::status);
        server.route("GET", "provider/offers", c -> offers());
        server.route("POST", "provider/offers/(\\d+)/accept", this::accept);
        server.route("POST", "provider/offers/(\\d+)/decline", c -> {
            offer(c.id(1)).declined = true;
            return ok();
        });
        server.route("POST", "provider/jobs/([^/]+)/quotes", this::quote);
        server.route("POST", "provider/jobs/([^/]+)/payments/cash", this::cash);
        server.route("GET", "provider/jobs/([^/]+)/messages", this::messages);
        server.route("POST", "provider/jobs/([^/]+)/messages", c -> {
            Request r = mine(c.path(1));
            if (!canSend(r)) throw new Failure(409, "chat_closed", "O chat deste chamado está encerrado.");
            return message(r, "PROVIDER", c.body);
        });
        server.route("POST", "provider/jobs/([^/]+)/rating", this::rate);
        server.route("GET", "provider/earnings", this::earnings);
        server.route("GET", "catalog/categories", c -> data(s.catalog.getAsJsonArray("categories")));
        server.route("GET", "catalog/reference", c -> reference());

        server.route("POST", "customer/requests", this::createRequest);
        server.route("POST", "customer/units/(\\d+)/approve", c -> {
            Unit u = unitById(c.id(1));
            u.approved = true;
            return unit(u);
        });
        server.route("POST", "customer/documents/(\\d+)/approve", this::approveDocument);
        server.route("POST", "customer/jobs/([^/]+)/messages", c -> message(request(c.path(1)), "CUSTOMER", c.body));
    }

    // ---- provider

    private JsonObject me() {
        JsonObject me = new JsonObject();
        me.add("id", s.provider.get("id"));
        me.addProperty("name", name());
        me.addProperty("approved", approved());
        me.addProperty("documents_incomplete", documentNames("MISSING").length() > 0);
        me.addProperty("documents_expired", documentNames("EXPIRED").length() > 0);
        me.addProperty("documents_message", documentsMessage());
        me.add("profile", profile());
        JsonArray units = new JsonArray();
        for (Unit u : s.units) units.add(unit(u));
        me.add("units", units);
        return me;
    }

    private String name() {
        return s.provider.get("first_name").getAsString() + " " + s.provider.get("last_name").getAsString();
    }

    private boolean approved() {
        for (Document d : s.documents) if (!"APPROVED".equals(DriverRoutes.status(d))) return false;
        return true;
    }

    /** Names of the documents in that state, joined by commas. */
    private String documentNames(String status) {
        StringJoiner names = new StringJoiner(", ");
        for (Document d : s.documents) if (status.equals(DriverRoutes.status(d))) names.add(d.name);
        return names.toString();
    }

    private String documentsMessage() {
        if (documentNames("MISSING").length() > 0) {
            return "Envie seus documentos para ficar online: " + documentNames("MISSING") + ".";
        }
        if (documentNames("EXPIRED").length() > 0) {
            return "Documento vencido: " + documentNames("EXPIRED") + ". Envie uma nova versão.";
        }
        return null;
    }

    private JsonObject profile() {
        JsonObject p = new JsonObject();
        p.addProperty("name", name());
        p.addProperty("availability", active() != null ? "BUSY" : s.availability);
        JsonArray codes = new JsonArray();
        s.categoryCodes.forEach(codes::add);
        p.add("category_codes", codes);
        p.addProperty("active_unit_id", s.activeUnitId == 0 ? null : s.activeUnitId);
        p.add("radius_km", s.provider.get("radius_km"));
        p.addProperty("latitude", s.latitude);
        p.addProperty("longitude", s.longitude);
        return p;
    }

    private JsonObject updateProfile(Call c) {
        if (c.body.has("category_codes")) {
            List<String> codes = new ArrayList<>();
            for (JsonElement e : c.body.getAsJsonArray("category_codes")) {
                if (category(e.getAsString()) == null) {
                    throw invalid("category_codes", "Serviço desconhecido: " + e.getAsString() + ".");
                }
                codes.add(e.getAsString());
            }
            s.categoryCodes.clear();
            s.categoryCodes.addAll(codes);
        }
        if (c.body.has("active_unit_id")) {
            long id = c.body.get("active_unit_id").getAsLong();
            if (!approvedUnit(id)) throw invalid("active_unit_id", "Escolha uma unidade aprovada.");
            s.activeUnitId = id;
        }
        return profile();
    }

    private boolean approvedUnit(long id) {
        for (Unit u : s.units) if (u.id == id) return u.approved && u.active;
        return false;
    }

    private JsonObject availability(Call c) {
        String target = str(c.body, "availability");
        if (!Arrays.asList("ONLINE", "PAUSED", "OFFLINE").contains(target)) {
            throw invalid("availability", "Disponibilidade inválida.");
        }
        if (c.body.has("latitude") && c.body.has("longitude")) {
            s.latitude = c.body.get("latitude").getAsDouble();
            s.longitude = c.body.get("longitude").getAsDouble();
        }
        if (active() != null) return profile();
        if (!"OFFLINE".equals(target)) {
            if (documentNames("MISSING").length() > 0) {
                throw new Failure(422, "documents_incomplete", documentsMessage());
            }
            if (documentNames("EXPIRED").length() > 0) {
                throw new Failure(422, "documents_expired", documentsMessage());
            }
            if (s.categoryCodes.isEmpty()) {
                throw new Failure(422, "profile_incomplete", "Escolha os serviços que você oferece.");
            }
            if (!approvedUnit(s.activeUnitId)) {
                boolean pending = s.units.stream().anyMatch(u -> !u.approved);
                throw pending
                        ? new Failure(422, "unit_pending", "Sua unidade ainda está em análise.")
                        : new Failure(422, "unit_not_approved", "Cadastre uma unidade aprovada para ficar online.");
            }
            if (!approved()) {
                throw new Failure(422, "not_approved", "Seus documentos estão em análise.");
            }
        }
        s.availability = target;
        return profile();
    }

    private JsonObject location(Call c) {
        s.latitude = c.body.get("latitude").getAsDouble();
        s.longitude = c.body.get("longitude").getAsDouble();
        JsonObject r = ok();
        Request active = active();
        if (active != null) r.addProperty("active_job", active.code);
        return r;
    }

    // ---- units

    private Unit unitById(long id) {
        for (Unit u : s.units) if (u.id == id) return u;
        throw new Failure(404, "unit_not_found", "Unidade não encontrada.");
    }

    /** A new unit, waiting for approval. */
    private Unit createUnit(JsonObject body) {
        Unit u = new Unit();
        u.equipmentType = str(body, "equipment_type");
        if (equipmentLabel(u.equipmentType) == null) throw invalid("equipment_type", "Escolha o tipo de equipamento.");
        u.plate = str(body, "plate");
        if (u.plate == null || u.plate.isEmpty()) throw invalid("plate", "Informe a placa.");
        for (Unit other : s.units) if (other.plate.equals(u.plate)) throw invalid("plate", "Placa já cadastrada.");
        u.model = str(body, "model");
        if (u.model == null || u.model.isEmpty()) throw invalid("model", "Informe o modelo.");
        u.vehicleClasses = body.has("vehicle_classes") ? body.getAsJsonArray("vehicle_classes") : null;
        if (u.vehicleClasses == null || u.vehicleClasses.size() == 0) {
            throw invalid("vehicle_classes", "Escolha ao menos uma classe de veículo.");
        }
        if (body.has("max_weight_kg")) u.maxWeightKg = body.get("max_weight_kg").getAsInt();
        if (body.has("active")) u.active = body.get("active").getAsBoolean();
        u.id = s.nextId();
        s.units.add(u);
        return u;
    }

    private JsonObject unit(Unit u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("equipment_type", u.equipmentType);
        o.addProperty("equipment_label", equipmentLabel(u.equipmentType));
        o.addProperty("plate", u.plate);
        o.addProperty("model", u.model);
        o.addProperty("max_weight_kg", u.maxWeightKg);
        o.add("vehicle_classes", u.vehicleClasses);
        o.addProperty("active", u.active);
        o.addProperty("approved", u.approved);
        return o;
    }

    private String equipmentLabel(String code) {
        for (JsonElement e : s.catalog.getAsJsonArray("equipment_types")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject().get("label").getAsString();
            }
        }
        return null;
    }

    private JsonObject reference() {
        JsonObject r = new JsonObject();
        r.add("equipment_types", s.catalog.get("equipment_types"));
        r.add("vehicle_classes", s.catalog.get("vehicle_classes"));
        return r;
    }

    // ---- requests, offers and jobs

    private JsonObject category(String code) {
        for (JsonElement e : s.catalog.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject createRequest(Call c) {
        JsonObject category = category(str(c.body, "category_code"));
        if (category == null) throw invalid("category_code", "Serviço desconhecido.");
        if (!c.body.has("origin")) throw invalid("origin", "Informe a origem.");
        Request r = new Request();
        r.code = String.format("AS%04d", s.nextId());
        r.pin = String.format("%04d", random.nextInt(10000));
        r.category = category;
        r.origin = c.body.getAsJsonObject("origin");
        r.destination = c.body.has("destination") ? c.body.getAsJsonObject("destination") : null;
        r.problem = str(c.body, "problem_description");
        r.vehicle = c.body.has("vehicle") ? c.body.getAsJsonObject("vehicle") : null;
        r.customer = c.body.has("customer") ? c.body.getAsJsonObject("customer") : new JsonObject();
        r.paymentMode = "CASH".equals(str(c.body, "payment_mode")) ? "CASH" : "CARD";
        if (c.body.has("pin_required")) r.pinRequired = c.body.get("pin_required").getAsBoolean();
        s.requests.add(r);
        JsonObject out = new JsonObject();
        out.addProperty("code", r.code);
        out.addProperty("pin", r.pin);
        out.addProperty("status", r.status);
        return out;
    }

    private Request request(String code) {
        for (Request r : s.requests) if (r.code.equals(code)) return r;
        throw new Failure(404, "job_not_found", "Chamado não encontrado.");
    }

    private Request mine(String code) {
        Request r = request(code);
        if (!r.assigned) throw new Failure(404, "job_not_found", "Chamado não encontrado.");
        return r;
    }

    /** A job is active until completed, and after that while its cash payment is pending. */
    private static boolean isActive(Request r) {
        return r.assigned && (!"COMPLETED".equals(r.status)
                || "CASH".equals(r.paymentMode) && !"PAID".equals(r.paymentStatus));
    }

    private Request active() {
        for (Request r : s.requests) if (isActive(r)) return r;
        return null;
    }

    private List<String> steps(Request r) {
        String group = "TOWING".equals(str(r.category, "group")) ? "TOWING" : "OTHER";
        List<String> steps = new ArrayList<>();
        for (JsonElement e : s.catalog.getAsJsonObject("steps").getAsJsonArray(group)) steps.add(e.getAsString());
        return steps;
    }

    private String nextStep(Request r) {
        List<String> steps = steps(r);
        int i = steps.indexOf(r.status);
        return i < 0 || i + 1 >= steps.size() ? null : steps.get(i + 1);
    }

    private long currentCents(Request r) {
        return r.category.get("base_cents").getAsLong();
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double km(JsonObject place, double lat, double lng) {
        return km(lat, lng, place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble());
    }

    private JsonObject requestJson(Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("code", r.code);
        JsonObject category = new JsonObject();
        category.add("code", r.category.get("code"));
        category.add("name", r.category.get("name"));
        category.add("group", r.category.get("group"));
        o.add("category", category);
        o.add("origin", r.origin);
        o.add("destination", r.destination);
        o.addProperty("problem_description", r.problem);
        o.add("vehicle", r.vehicle);
        JsonObject amounts = new JsonObject();
        amounts.add("base_cents", r.category.get("base_cents"));
        amounts.addProperty("current_cents", currentCents(r));
        if ("COMPLETED".equals(r.status)) amounts.addProperty("final_cents", currentCents(r));
        o.add("amounts", amounts);
        return o;
    }

    private JsonObject offers() {
        JsonArray data = new JsonArray();
        long now = System.currentTimeMillis();
        if ("ONLINE".equals(profile().get("availability").getAsString()) && s.latitude != null) {
            for (Request r : s.requests) {
                if (!"SEARCHING".equals(r.status) || r.declined
                        || !s.categoryCodes.contains(r.category.get("code").getAsString())) {
                    continue;
                }
                double distance = km(r.origin, s.latitude, s.longitude);
                if (distance > s.provider.get("radius_km").getAsDouble()) continue;
                if (r.offerId == 0) {
                    r.offerId = s.nextId();
                    r.offeredAt = now;
                }
                long left = secondsLeft(r, now);
                if (left <= 0) continue;
                JsonObject offer = new JsonObject();
                offer.addProperty("offer_id", r.offerId);
                offer.addProperty("distance_km", Math.round(distance * 10) / 10.0);
                offer.addProperty("seconds_left", left);
                offer.add("request", requestJson(r));
                data.add(offer);
            }
        }
        return data(data);
    }

    private long secondsLeft(Request r, long now) {
        return s.catalog.get("offer_seconds").getAsLong() - TimeUnit.MILLISECONDS.toSeconds(now - r.offeredAt);
    }

    private Request offer(long offerId) {
        for (Request r : s.requests) if (r.offerId == offerId) return r;
        throw new Failure(404, "offer_not_found", "Oferta não encontrada.");
    }

    private JsonObject accept(Call c) {
        Request r = offer(c.id(1));
        if (!"SEARCHING".equals(r.status) || r.declined || secondsLeft(r, System.currentTimeMillis()) <= 0) {
            throw new Failure(409, "offer_unavailable", "Este chamado não está mais disponível.");
        }
        if (active() != null) {
            throw new Failure(409, "busy", "Finalize o atendimento atual antes de aceitar outro.");
        }
        r.status = "ACCEPTED";
        r.assigned = true;
        return job(r);
    }

    private JsonObject job(Request r) {
        JsonObject o = requestJson(r);
        o.addProperty("status", r.status);
        o.addProperty("status_label", label("status_labels", r.status));
        o.addProperty("next_step", nextStep(r));
        o.addProperty("pin_required", r.pinRequired);
        o.add("customer", r.customer);
        o.addProperty("payment_mode", r.paymentMode);
        o.addProperty("payment_mode_label", label("payment_labels", r.paymentMode));
        o.addProperty("payment_status", r.paymentStatus);
        o.addProperty("payment_status_label", label("payment_labels", r.paymentStatus));
        o.addProperty("unread_messages", r.messages.stream()
                .filter(m -> "CUSTOMER".equals(m.senderType) && m.id > r.readUpTo).count());
        o.addProperty("rated", r.rated);
        JsonArray quotes = new JsonArray();
        for (Quote q : r.quotes) quotes.add(quote(q));
        o.add("quotes", quotes);
        return o;
    }

    private String label(String map, String key) {
        JsonElement label = s.catalog.getAsJsonObject(map).get(key);
        return label == null ? key : label.getAsString();
    }

    private JsonObject jobs(Call c) {
        String scope = c.query("scope", "all");
        int page = Math.max(1, Integer.parseInt(c.query("page", "1")));
        List<Request> mine = new ArrayList<>();
        for (int i = s.requests.size() - 1; i >= 0; i--) {
            Request r = s.requests.get(i);
            if (!r.assigned) continue;
            if ("active".equals(scope) && !isActive(r) || "history".equals(scope) && isActive(r)) continue;
            mine.add(r);
        }
        JsonArray data = new JsonArray();
        for (Request r : mine.subList(Math.min(mine.size(), (page - 1) * PAGE), Math.min(mine.size(), page * PAGE))) {
            data.add(job(r));
        }
        JsonObject out = data(data);
        out.addProperty("page", page);
        out.addProperty("has_more", mine.size() > page * PAGE);
        return out;
    }

    private JsonObject status(Call c) {
        Request r = mine(c.path(1));
        String target = str(c.body, "status");
        if ("SEARCHING".equals(target)) {
            if (!Arrays.asList("ACCEPTED", "EN_ROUTE").contains(r.status)) {
                throw new Failure(409, "cannot_release", "Não é possível devolver o chamado agora.");
            }
            r.status = "SEARCHING";
            r.assigned = false;
            r.declined = true;
            JsonObject out = new JsonObject();
            out.addProperty("released", true);
            return out;
        }
        if (target == null || !target.equals(nextStep(r))) {
            throw new Failure(409, "invalid_transition", "Transição de status inválida.");
        }
        if ("ASSESSING".equals(target) && r.pinRequired && !r.pin.equals(str(c.body, "pin"))) {
            throw new Failure(422, "invalid_pin", "PIN incorreto. Confira com o cliente.");
        }
        r.status = target;
        if ("COMPLETED".equals(target)) {
            r.completedAt = System.currentTimeMillis();
            if ("CARD".equals(r.paymentMode)) r.paymentStatus = "PAID";
        }
        return job(r);
    }

    // ---- quotes, payment, messages, rating

    private JsonObject quote(Call c) {
        Request r = mine(c.path(1));
        if (!QUOTABLE.contains(r.status)) {
            throw new Failure(409, "quote_not_allowed", "Orçamentos só podem ser enviados durante o atendimento.");
        }
        String reason = str(c.body, "reason");
        if (reason == null || reason.trim().length() < 5) throw invalid("reason", "Descreva o motivo do orçamento.");
        JsonArray items = c.body.has("items") ? c.body.getAsJsonArray("items") : new JsonArray();
        if (items.size() == 0) throw invalid("items", "Inclua ao menos um item.");
        Quote q = new Quote();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            long cents = item.has("cents") ? item.get("cents").getAsLong() : 0;
            if (str(item, "label") == null || cents <= 0) throw invalid("items", "Cada item precisa de nome e valor.");
            q.totalCents += cents;
        }
        q.id = s.nextId();
        q.reason = reason;
        q.items = items;
        r.quotes.add(q);
        return quote(q);
    }

    private static JsonObject quote(Quote q) {
        JsonObject o = new JsonObject();
        o.addProperty("id", q.id);
        o.addProperty("reason", q.reason);
        o.add("items", q.items);
        o.addProperty("total_cents", q.totalCents);
        o.addProperty("status", q.status);
        return o;
    }

    private JsonObject cash(Call c) {
        Request r = mine(c.path(1));
        if (!"CASH".equals(r.paymentMode) || !"COMPLETED".equals(r.status) || "PAID".equals(r.paymentStatus)) {
            throw new Failure(409, "cash_not_pending", "Não há pagamento em dinheiro a confirmar.");
        }
        r.paymentStatus = "PAID";
        return job(r);
    }

    private static boolean canSend(Request r) {
        return r.assigned && !"COMPLETED".equals(r.status);
    }

    private JsonObject messages(Call c) {
        Request r = mine(c.path(1));
        long after = Long.parseLong(c.query("after", "0"));
        JsonArray data = new JsonArray();
        for (Message m : r.messages) {
            if (m.id <= after) continue;
            data.add(message(m));
            if ("CUSTOMER".equals(m.senderType)) r.readUpTo = Math.max(r.readUpTo, m.id);
        }
        JsonObject out = data(data);
        out.addProperty("can_send", canSend(r));
        return out;
    }

    private JsonObject message(Request r, String sender, JsonObject body) {
        String text = str(body, "body");
        if (text == null || text.trim().isEmpty()) throw invalid("body", "Escreva uma mensagem.");
        Message m = new Message();
        m.id = s.nextId();
        m.senderType = sender;
        m.body = text.trim();
        m.createdAt = System.currentTimeMillis();
        r.messages.add(m);
        return message(m);
    }

    private static JsonObject message(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("body", m.body);
        o.addProperty("sender_type", m.senderType);
        o.addProperty("created_at", Instant.ofEpochMilli(m.createdAt).toString());
        return o;
    }

    private JsonObject rate(Call c) {
        Request r = mine(c.path(1));
        if (!"COMPLETED".equals(r.status)) {
            throw new Failure(409, "not_completed", "Avalie o cliente após concluir o atendimento.");
        }
        if (r.rated) throw new Failure(409, "already_rated", "Este cliente já foi avaliado.");
        int rating = c.body.has("rating") ? c.body.get("rating").getAsInt() : 0;
        if (rating < 1 || rating > 5) throw invalid("rating", "Dê de 1 a 5 estrelas.");
        r.rated = true;
        return ok();
    }

    private JsonObject earnings(Call c) {
        LocalDate today = LocalDate.now();
        LocalDate from;
        switch (c.query("period", "day")) {
            case "day": from = today; break;
            case "week": from = today.with(DayOfWeek.MONDAY); break;
            case "month": from = today.withDayOfMonth(1); break;
            default: throw invalid("period", "Período inválido.");
        }
        long since = from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long percent = s.catalog.get("commission_percent").getAsLong();
        long jobs = 0, gross = 0, commission = 0, payoutDue = 0, commissionOwed = 0;
        JsonArray list = new JsonArray();
        for (Request r : s.requests) {
            if (!r.assigned || !"COMPLETED".equals(r.status) || r.completedAt < since) continue;
            long total = currentCents(r);
            long fee = total * percent / 100;
            jobs++;
            gross += total;
            commission += fee;
            if ("CASH".equals(r.paymentMode)) commissionOwed += fee; else payoutDue += total - fee;
            JsonObject job = new JsonObject();
            job.addProperty("code", r.code);
            job.add("category_name", r.category.get("name"));
            job.addProperty("final_cents", total);
            job.addProperty("net_cents", total - fee);
            job.addProperty("payment_mode", r.paymentMode);
            list.add(job);
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("jobs", jobs);
        totals.addProperty("gross_cents", gross);
        totals.addProperty("commission_cents", commission);
        totals.addProperty("net_cents", gross - commission);
        totals.addProperty("payout_due_cents", payoutDue);
        totals.addProperty("commission_owed_cents", commissionOwed);
        JsonObject out = new JsonObject();
        out.add("totals", totals);
        out.add("jobs", list);
        return out;
    }

    // ---- documents

    private JsonObject approveDocument(Call c) {
        for (Document d : s.documents) {
            if (d.id != c.id(1)) continue;
            if (!"PENDING".equals(d.status)) throw new Failure(409, "document_not_sent", "O documento não foi enviado.");
            d.status = "APPROVED";
            d.expiresAt = c.body.has("expires_at") ? Instant.parse(str(c.body, "expires_at")).toEpochMilli()
                    : System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365);
            return DriverRoutes.document(s, d);
        }
        throw new Failure(404, "document_not_found", "Documento não encontrado.");
    }

    // ---- helpers

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Failure invalid(String field, String message) {
        Failure f = new Failure(422, "validation_error", message);
        JsonObject fields = new JsonObject();
        JsonArray messages = new JsonArray();
        messages.add(message);
        fields.add(field, messages);
        f.body.add("fields", fields);
        return f;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ok", true);
        return o;
    }

    static JsonObject data(JsonArray data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }
}
