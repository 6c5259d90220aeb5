// Stand-in for the Supabase backend: the PostgREST part (/rest/v1), for local runs and tests.
// Tables, foreign keys, row access, and a small query engine for the syntax supabase-kt sends.
package stubs.supabase

import kotlinx.serialization.json.*

/**
 * Who may read or write a table. OWNER: rows whose [Table.owner] column is the caller (admins: all).
 * ENROLLED: rows whose `subject` is a subject of the caller's enrolled courses (teachers and admins: all).
 */
internal enum class Access { PUBLIC, AUTH, OWNER, TEACHER, ADMIN, ENROLLED }

internal class Table(
    val name: String,
    val cols: List<String>,
    val pk: List<String>,
    val read: Access,
    val write: Access,
    val owner: String? = null,
    val ownerNullable: Boolean = false,     // rows may have owner = null (feedback)
    val ownerDefault: Boolean = false,      // owner column defaults to auth.uid()
    val notNull: List<String> = emptyList(),
    val defaults: Map<String, () -> JsonElement> = emptyMap(),
) {
    val rows = mutableListOf<JsonObject>()
}

/** A foreign key from.fromCol -> to.toCol. [cascade]: deleting the parent deletes these rows, else it is refused. */
internal class Fk(val from: String, val fromCol: String, val to: String, val toCol: String, val cascade: Boolean, val enforce: Boolean = true)

private fun t(name: String, cols: String, pk: String, read: Access, write: Access, owner: String? = null,
              notNull: String = "", ownerNullable: Boolean = false, ownerDefault: Boolean = false,
              defaults: Map<String, () -> JsonElement> = emptyMap()) =
    Table(name, cols.split(","), pk.split(","), read, write, owner, ownerNullable, ownerDefault,
        notNull.split(",").filter { it.isNotEmpty() }, defaults)

private val NOW: () -> JsonElement = { JsonPrimitive(ts()) }
private val UUID_: () -> JsonElement = { JsonPrimitive(uuid()) }
private fun const(v: Any?): () -> JsonElement = {
    when (v) { null -> JsonNull; is Boolean -> JsonPrimitive(v); is Number -> JsonPrimitive(v); else -> JsonPrimitive(v.toString()) }
}

internal class Postgrest(private val s: SupabaseStandIn) {
    val tables: Map<String, Table> = listOf(
        t("profiles", "user_id,name,avatar_url,role,created_at", "user_id", Access.AUTH, Access.OWNER, owner = "user_id",
            notNull = "role", defaults = mapOf("role" to const("student"), "created_at" to NOW)),
        t("schools", "id,school_name,created_at", "id", Access.PUBLIC, Access.ADMIN, notNull = "school_name",
            defaults = mapOf("id" to UUID_, "created_at" to NOW)),
        t("courses", "id,lang,course_name,description,icon,cover_image,created_at,ends_at", "id", Access.PUBLIC, Access.ADMIN,
            notNull = "lang,course_name", defaults = mapOf("id" to UUID_, "lang" to const("cs"), "created_at" to NOW)),
        t("course_schools", "course_id,school_id", "course_id,school_id", Access.PUBLIC, Access.ADMIN),
        t("user_favorite_schools", "user_id,school_id,notifications_enabled,created_at", "user_id,school_id", Access.OWNER, Access.OWNER,
            owner = "user_id", ownerDefault = true, defaults = mapOf("notifications_enabled" to const(true), "created_at" to NOW)),
        t("enrollments", "user_id,course_id,completed,enrolled_at", "user_id,course_id", Access.OWNER, Access.OWNER,
            owner = "user_id", ownerDefault = true, defaults = mapOf("completed" to const(false), "enrolled_at" to NOW)),
        t("subjects", "id,name,icon,description,created_at", "id", Access.PUBLIC, Access.ADMIN, notNull = "name",
            defaults = mapOf("id" to UUID_, "created_at" to NOW)),
        t("course_subjects", "course_id,subject_id", "course_id,subject_id", Access.PUBLIC, Access.ADMIN),
        t("subject_teachers", "subject_id,teacher_id", "subject_id,teacher_id", Access.PUBLIC, Access.ADMIN),
        t("modules", "id,subject_id,name,color,in_order,created_at", "id", Access.PUBLIC, Access.TEACHER, notNull = "subject_id,name",
            defaults = mapOf("id" to UUID_, "in_order" to const(0), "created_at" to NOW)),
        t("topics", "id,module_id,in_order,name,description,icon,created_at,updated_at", "id", Access.PUBLIC, Access.TEACHER,
            notNull = "module_id,name,in_order,created_at,updated_at",
            defaults = mapOf("id" to UUID_, "in_order" to const(0), "created_at" to NOW, "updated_at" to NOW)),
        t("topic_materials", "id,topic_id,in_order,material_type,material_id,created_at", "id", Access.PUBLIC, Access.TEACHER,
            notNull = "topic_id,material_type,material_id,in_order",
            defaults = mapOf("id" to UUID_, "in_order" to const(0), "created_at" to NOW)),
        t("notes", "id,name,content,created_at,updated_at", "id", Access.PUBLIC, Access.TEACHER, notNull = "name,content",
            defaults = mapOf("id" to UUID_, "created_at" to NOW, "updated_at" to NOW)),
        t("videos", "id,title,video_url,duration_seconds,created_at", "id", Access.PUBLIC, Access.TEACHER, notNull = "title,video_url",
            defaults = mapOf("id" to UUID_, "created_at" to NOW)),
        t("question_sets", "id,description,created_at", "id", Access.PUBLIC, Access.TEACHER,
            defaults = mapOf("id" to UUID_, "created_at" to NOW)),
        t("question_set_items", "question_set_id,question_id,in_order", "question_set_id,question_id", Access.PUBLIC, Access.TEACHER,
            defaults = mapOf("in_order" to const(0))),
        t("questions", "id,question_text,choices,general_explanation,created_at,subject,comment,is_deleted", "id", Access.ENROLLED, Access.TEACHER,
            notNull = "question_text,choices,subject,is_deleted",
            defaults = mapOf("id" to UUID_, "created_at" to NOW, "is_deleted" to const(false))),
        t("question_topics", "question_id,topic_id", "question_id,topic_id", Access.PUBLIC, Access.TEACHER),
        t("question_collections", "question_id,collection_id", "question_id,collection_id", Access.PUBLIC, Access.TEACHER),
        t("collections", "id,name,description,created_at", "id", Access.PUBLIC, Access.ADMIN, notNull = "name",
            defaults = mapOf("id" to UUID_, "created_at" to NOW)),
        t("repetition_queue", "user_id,question_id,next_review_timestamp,last_answered_timestamp,current_interval_seconds,ease_factor,lapses,status,learning_step",
            "user_id,question_id", Access.OWNER, Access.OWNER, owner = "user_id", ownerDefault = true, notNull = "next_review_timestamp",
            defaults = mapOf("current_interval_seconds" to const(0), "ease_factor" to const(2.5), "lapses" to const(0),
                "status" to const("new"), "learning_step" to const(0))),
        t("question_likes", "question_id,user_id,created_at", "question_id,user_id", Access.OWNER, Access.OWNER,
            owner = "user_id", ownerDefault = true, defaults = mapOf("created_at" to NOW)),
        t("question_reports", "id,question_id,reason,comment,user_id,created_at", "id", Access.TEACHER, Access.OWNER,
            owner = "user_id", ownerDefault = true, notNull = "question_id,reason", defaults = mapOf("id" to UUID_, "created_at" to NOW)),
        t("answer_history", "id,user_id,question_id,was_correct,created_at", "id", Access.OWNER, Access.OWNER,
            owner = "user_id", ownerDefault = true, notNull = "user_id,question_id,was_correct",
            defaults = mapOf("id" to UUID_, "created_at" to NOW)),
        t("feedback", "id,content,user_id,version,created_at", "id", Access.OWNER, Access.OWNER, owner = "user_id",
            ownerNullable = true, notNull = "content", defaults = mapOf("id" to UUID_, "created_at" to NOW)),
        t("app_versions", "platform,latest_version_code,download_url", "platform", Access.PUBLIC, Access.ADMIN, notNull = "latest_version_code"),
        t("subscriptions", "id,user_id,plan,status,source,user_acknowledged,source_subscription_id,current_period_start,current_period_end,cancel_at_period_end,created_at,updated_at",
            "id", Access.OWNER, Access.OWNER, owner = "user_id", ownerDefault = true, notNull = "user_id,plan,status,user_acknowledged",
            defaults = mapOf("id" to UUID_, "plan" to const("Free"), "user_acknowledged" to const(false),
                "cancel_at_period_end" to const(false), "created_at" to NOW, "updated_at" to NOW)),
    ).associateBy { it.name }

    val fks = listOf(
        Fk("enrollments", "user_id", "profiles", "user_id", cascade = true),
        Fk("enrollments", "course_id", "courses", "id", cascade = false),
        Fk("course_schools", "course_id", "courses", "id", cascade = true),
        Fk("course_schools", "school_id", "schools", "id", cascade = true),
        Fk("user_favorite_schools", "school_id", "schools", "id", cascade = true),
        Fk("course_subjects", "course_id", "courses", "id", cascade = true),
        Fk("course_subjects", "subject_id", "subjects", "id", cascade = true),
        Fk("subject_teachers", "subject_id", "subjects", "id", cascade = true),
        Fk("subject_teachers", "teacher_id", "profiles", "user_id", cascade = true),
        Fk("modules", "subject_id", "subjects", "id", cascade = false),
        Fk("topics", "module_id", "modules", "id", cascade = false),
        Fk("topic_materials", "topic_id", "topics", "id", cascade = true),
        // material_id is polymorphic (video | note | quiz); declared so notes can embed topic_materials.
        Fk("topic_materials", "material_id", "notes", "id", cascade = true, enforce = false),
        Fk("question_set_items", "question_set_id", "question_sets", "id", cascade = true),
        Fk("question_set_items", "question_id", "questions", "id", cascade = true),
        Fk("questions", "subject", "subjects", "id", cascade = false),
        Fk("question_topics", "question_id", "questions", "id", cascade = true),
        Fk("question_topics", "topic_id", "topics", "id", cascade = true),
        Fk("question_collections", "question_id", "questions", "id", cascade = true),
        Fk("question_collections", "collection_id", "collections", "id", cascade = true),
        Fk("repetition_queue", "question_id", "questions", "id", cascade = true),
        Fk("question_likes", "question_id", "questions", "id", cascade = true),
        Fk("question_reports", "question_id", "questions", "id", cascade = true),
        Fk("answer_history", "question_id", "questions", "id", cascade = true),
    )

    fun table(name: String): Table = tables[name]
        ?: throw pgError(404, "PGRST205", "Could not find the table 'public.$name' in the schema cache")

    // ------------------------------------------------------------ access

    private fun isAdmin(c: Caller) = s.appRole(c.uid) == "admin"
    private fun isTeacher(c: Caller) = s.appRole(c.uid) in setOf("teacher", "admin")

    fun canRead(t: Table, row: JsonObject, c: Caller): Boolean = when (t.read) {
        Access.PUBLIC -> true
        Access.AUTH -> c.uid != null
        Access.OWNER -> c.uid != null && (row.str(t.owner!!) == c.uid || isAdmin(c))
        Access.TEACHER -> isTeacher(c)
        Access.ADMIN -> isAdmin(c)
        Access.ENROLLED -> isTeacher(c) || row.str("subject") in enrolledSubjects(c)
    }

    private fun enrolledSubjects(c: Caller): Set<String?> {
        val courses = table("enrollments").rows.filter { c.uid != null && it.str("user_id") == c.uid }.map { it.str("course_id") }.toSet()
        return table("course_subjects").rows.filter { it.str("course_id") in courses }.map { it.str("subject_id") }.toSet()
    }

    /** Whether the caller may write this row (new or existing state). */
    private fun canWrite(t: Table, row: JsonObject, c: Caller): Boolean = when (t.write) {
        Access.PUBLIC -> true
        Access.AUTH -> c.uid != null
        Access.OWNER -> c.uid != null && (isAdmin(c) || row.str(t.owner!!) == c.uid || (t.ownerNullable && row.str(t.owner) == null))
        Access.TEACHER -> isTeacher(c)
        Access.ADMIN -> isAdmin(c)
        Access.ENROLLED -> isTeacher(c)
    }

    private fun denyWrite(t: Table, c: Caller): HttpError =
        pgError(if (c.uid == null) 401 else 403, "42501", "new row violates row-level security policy for table \"${t.name}\"")

    /** Role-gated tables refuse the whole request; owner tables only touch the caller's rows. */
    private fun checkRoleWrite(t: Table, c: Caller) {
        if (t.write == Access.TEACHER && !isTeacher(c) || t.write == Access.ADMIN && !isAdmin(c)) throw denyWrite(t, c)
        if (t.write == Access.OWNER && c.uid == null) throw denyWrite(t, c)
    }

    // ------------------------------------------------------------ HTTP

    fun handle(req: Req, name: String, c: Caller): Resp {
        val t = table(name)
        val prefer = req.prefer()
        val representation = "return=representation" in prefer
        return when (req.method) {
            "GET", "HEAD" -> select(req, t, c, prefer)
            "POST" -> {
                val body = req.jsonBody() ?: throw pgError(400, "PGRST102", "Empty or invalid json")
                val input = when (body) {
                    is JsonArray -> body.map { it as? JsonObject ?: throw pgError(400, "PGRST102", "All object keys must match") }
                    is JsonObject -> listOf(body)
                    else -> throw pgError(400, "PGRST102", "Empty or invalid json")
                }
                val upsert = prefer.firstOrNull { it.startsWith("resolution=") }?.substringAfter("=")
                val onConflict = req.q("on_conflict")?.split(",")?.map { it.trim() }
                val written = atomically(t) { write(t, input, c, upsert, onConflict) }
                if (representation) project(req, t, written, c, 201) else Resp(201, null)
            }
            "PATCH" -> {
                val patch = req.jsonBody() as? JsonObject ?: throw pgError(400, "PGRST102", "Empty or invalid json")
                val changed = atomically(t) { update(t, patch, topFilters(req, t), c) }
                if (representation) project(req, t, changed, c, 200) else Resp(204, null)
            }
            "DELETE" -> {
                val removed = atomically(t) { delete(t, topFilters(req, t), c) }
                if (representation) project(req, t, removed, c, 200) else Resp(204, null)
            }
            else -> throw pgError(405, "PGRST117", "Unsupported HTTP method: ${req.method}")
        }
    }

    private fun <T> atomically(t: Table, block: () -> T): T {
        val backup = tables.mapValues { it.value.rows.toList() }
        try { return block() } catch (e: Exception) {
            tables.forEach { (n, tb) -> tb.rows.clear(); tb.rows.addAll(backup.getValue(n)) }
            throw e
        }
    }

    // ------------------------------------------------------------ writes

    /** Direct insert for tests and the seed: defaults and key checks, no row-level security. */
    fun insertRaw(name: String, row: JsonObject) {
        val t = table(name)
        atomically(t) { write(t, listOf(row), null, null, null) }
    }

    private fun checkColumns(t: Table, row: JsonObject) {
        row.keys.firstOrNull { it !in t.cols }?.let {
            throw pgError(400, "PGRST204", "Could not find the '$it' column of '${t.name}' in the schema cache")
        }
    }

    private fun normalize(t: Table, row: JsonObject): JsonObject = JsonObject(row.mapValues { (k, v) ->
        val isTime = k.endsWith("_at") || k.endsWith("_timestamp") || k.startsWith("current_period_")
        if (isTime && v is JsonPrimitive && v.isString) parseTs(v.content)?.let { JsonPrimitive(ts(it)) } ?: v else v
    })

    private fun keyOf(row: JsonObject, cols: List<String>) = cols.map { row.str(it) }

    /** c == null: trusted (seed, tests, RPCs). */
    fun write(t: Table, input: List<JsonObject>, c: Caller?, upsert: String?, onConflict: List<String>?): List<JsonObject> {
        if (c != null) checkRoleWrite(t, c)
        val out = mutableListOf<JsonObject>()
        for (raw in input) {
            checkColumns(t, raw)
            val conflict = onConflict ?: t.pk
            // Any column list given in on_conflict is matched here, while a row with a null key
            // column never conflicts. In PostgREST those columns must carry a unique or primary
            // key constraint, or Postgres rejects the statement.
            val existing = if (upsert != null) t.rows.indexOfFirst { keyOf(it, conflict) == keyOf(raw, conflict) && conflict.all { k -> raw.str(k) != null } } else -1
            if (existing >= 0) {
                if (upsert == "ignore-duplicates") continue
                val old = t.rows[existing]
                if (c != null && (!canRead(t, old, c) || !canWrite(t, old, c))) throw denyWrite(t, c)
                val merged = normalize(t, JsonObject(old + raw))
                if (c != null && !canWrite(t, merged, c)) throw denyWrite(t, c)
                checkProfileRole(t, old, merged, c)
                checkRow(t, merged, except = existing)
                t.rows[existing] = merged
                out += merged
            } else {
                val row = normalize(t, withDefaults(t, raw, c))
                if (c != null && !canWrite(t, row, c)) throw denyWrite(t, c)
                checkProfileRole(t, null, row, c)
                checkRow(t, row, except = -1)
                t.rows += row
                out += row
            }
        }
        return out
    }

    /** Only admins may set or change a profile's role (a new profile may be 'student'). */
    private fun checkProfileRole(t: Table, old: JsonObject?, row: JsonObject, c: Caller?) {
        if (t.name != "profiles" || c == null || isAdmin(c)) return
        if (row.str("role") != (old?.str("role") ?: "student")) throw denyWrite(t, c)
    }

    private fun withDefaults(t: Table, raw: JsonObject, c: Caller?): JsonObject {
        val row = LinkedHashMap<String, JsonElement>()
        for (col in t.cols) {
            row[col] = raw[col] ?: when {
                col == t.owner && t.ownerDefault && c?.uid != null -> JsonPrimitive(c.uid)
                else -> t.defaults[col]?.invoke() ?: JsonNull
            }
        }
        return JsonObject(row)
    }

    private fun checkRow(t: Table, row: JsonObject, except: Int) {
        (t.pk + t.notNull).firstOrNull { row[it] == null || row[it] is JsonNull }?.let {
            throw pgError(400, "23502", "null value in column \"$it\" of relation \"${t.name}\" violates not-null constraint")
        }
        val key = keyOf(row, t.pk)
        if (t.rows.withIndex().any { (i, r) -> i != except && keyOf(r, t.pk) == key }) {
            throw pgError(409, "23505", "duplicate key value violates unique constraint \"${t.name}_pkey\"",
                "Key (${t.pk.joinToString(", ")})=(${key.joinToString(", ")}) already exists.")
        }
        for (fk in fks.filter { it.from == t.name && it.enforce }) {
            val v = row.str(fk.fromCol) ?: continue
            if (tables.getValue(fk.to).rows.none { it.str(fk.toCol) == v }) {
                throw pgError(409, "23503", "insert or update on table \"${t.name}\" violates foreign key constraint \"${t.name}_${fk.fromCol}_fkey\"",
                    "Key (${fk.fromCol})=($v) is not present in table \"${fk.to}\".")
            }
        }
    }

    fun update(t: Table, patch: JsonObject, where: List<Cond>, c: Caller?): List<JsonObject> {
        checkColumns(t, patch)
        if (c != null) checkRoleWrite(t, c)
        val out = mutableListOf<JsonObject>()
        for (i in t.rows.indices) {
            val old = t.rows[i]
            if (!where.all { it.test(t, old) }) continue
            if (c != null && (!canRead(t, old, c) || !canWrite(t, old, c))) continue
            var row = JsonObject(old + patch)
            if ("updated_at" in t.cols && "updated_at" !in patch) row = row.with("updated_at" to JsonPrimitive(ts()))
            row = normalize(t, row)
            if (c != null && !canWrite(t, row, c)) throw denyWrite(t, c)
            checkProfileRole(t, old, row, c)
            checkRow(t, row, except = i)
            t.rows[i] = row
            out += row
        }
        return out
    }

    fun delete(t: Table, where: List<Cond>, c: Caller?): List<JsonObject> {
        if (c != null) checkRoleWrite(t, c)
        val doomed = t.rows.filter { r -> where.all { it.test(t, r) } && (c == null || canRead(t, r, c) && canWrite(t, r, c)) }
        doomed.forEach { removeRow(t, it) }
        return doomed
    }

    private fun removeRow(t: Table, row: JsonObject) {
        if (!t.rows.remove(row)) return
        for (fk in fks.filter { it.to == t.name }) {
            val v = row.str(fk.toCol) ?: continue
            val child = tables.getValue(fk.from)
            val refs = child.rows.filter { it.str(fk.fromCol) == v }
            if (refs.isEmpty()) continue
            if (!fk.cascade) throw pgError(409, "23503",
                "update or delete on table \"${t.name}\" violates foreign key constraint \"${fk.from}_${fk.fromCol}_fkey\" on table \"${fk.from}\"",
                "Key (${fk.toCol})=($v) is still referenced from table \"${fk.from}\".")
            refs.forEach { removeRow(child, it) }
        }
    }

    /** Deletes a user's rows everywhere (auth user deletion cascades). */
    fun deleteUserRows(uid: String) {
        for (t in tables.values) {
            val col = t.owner ?: continue
            if (t.ownerNullable || t.name == "question_reports") {
                t.rows.replaceAll { if (it.str(col) == uid) it.with(col to JsonNull) else it }
            } else {
                t.rows.filter { it.str(col) == uid }.forEach { removeRow(t, it) }
            }
        }
    }

    // ------------------------------------------------------------ reads

    private fun select(req: Req, t: Table, c: Caller, prefer: Set<String>): Resp {
        val sel = parseSelect(req.q("select") ?: "*")
        val levels = parseLevels(req)
        var total = 0
        val rows = query(t, t.rows.filter { canRead(t, it, c) }, sel, emptyList(), levels, c) { total = it }
        val headers = mutableMapOf<String, String>()
        val offset = levels[emptyList()]?.offset ?: 0
        val range = if (rows.isEmpty()) "*" else "$offset-${offset + rows.size - 1}"
        // count=planned and count=estimated report the exact total here, just as count=exact does.
        // PostgREST takes those counts from planner statistics, so there they can differ from the
        // real count.
        headers["Content-Range"] = if ("count=exact" in prefer || "count=planned" in prefer || "count=estimated" in prefer) "$range/$total" else "$range/*"
        return single(req, JsonArray(rows), if ("count=exact" in prefer && rows.size < total) 206 else 200, headers)
    }

    private fun single(req: Req, arr: JsonArray, status: Int, headers: Map<String, String>): Resp {
        if (req.header("Accept")?.contains("vnd.pgrst.object") == true) {
            if (arr.size != 1) throw pgError(406, "PGRST116", "JSON object requested, multiple (or no) rows returned",
                "The result contains ${arr.size} rows")
            return json(200, arr[0], headers)
        }
        return json(status, arr, headers)
    }

    /** The return=representation body of a write. */
    private fun project(req: Req, t: Table, rows: List<JsonObject>, c: Caller, status: Int): Resp {
        val sel = parseSelect(req.q("select") ?: "*")
        val out = query(t, rows, sel, emptyList(), mapOf(), c) {}
        return single(req, JsonArray(out), status, emptyMap())
    }

    private fun topFilters(req: Req, t: Table): List<Cond> {
        val l = parseLevels(req)
        l.keys.firstOrNull { it.isNotEmpty() }?.let { throw pgError(400, "PGRST100", "embedded filters are not allowed here: ${it.joinToString(".")}") }
        return l[emptyList()]?.conds ?: emptyList()
    }

    class Level(val conds: MutableList<Cond> = mutableListOf(), var order: String? = null, var limit: Int? = null, var offset: Int? = null)

    private fun parseLevels(req: Req): Map<List<String>, Level> {
        val levels = mutableMapOf<List<String>, Level>()
        for ((k, v) in req.query) {
            // columns= is dropped here, so every key of each body object is written. PostgREST
            // uses it to choose which keys of the body are inserted or updated, and it ignores the
            // others.
            if (k in setOf("select", "columns", "on_conflict", "apikey")) continue
            val seg = k.split(".")
            val last = seg.last()
            val negLogic = seg.size >= 2 && seg[seg.size - 2] == "not" && last in setOf("or", "and")
            val path = when {
                negLogic -> seg.dropLast(2)
                else -> seg.dropLast(1)
            }
            val lv = levels.getOrPut(path) { Level() }
            when (last) {
                "order" -> lv.order = v
                "limit" -> lv.limit = v.toIntOrNull() ?: throw pgError(400, "PGRST100", "failed to parse limit ($v)")
                "offset" -> lv.offset = v.toIntOrNull() ?: throw pgError(400, "PGRST100", "failed to parse offset ($v)")
                "or", "and" -> lv.conds += Logic(last == "and", negLogic, parseLogicList(v, k))
                else -> lv.conds += parseLeaf(last, v, "$k=$v")
            }
        }
        return levels
    }

    /** Runs one level: row access, filters, embeds (with !inner), order, count, offset/limit, projection. */
    private fun query(t: Table, input: List<JsonObject>, sel: List<SelItem>, path: List<String>,
                      levels: Map<List<String>, Level>, c: Caller, onTotal: (Int) -> Unit): List<JsonObject> {
        val lv = levels[path] ?: Level()
        var rows = input.filter { r -> lv.conds.all { it.test(t, r) } }
        lv.order?.let { rows = order(t, rows, it) }
        val embedded = ArrayList<Pair<JsonObject, Map<String, JsonElement>>>()
        for (r in rows) {
            val e = LinkedHashMap<String, JsonElement>()
            var keep = true
            for (item in sel.filterIsInstance<SelItem.Embed>()) {
                val key = item.alias ?: item.rel
                val target = table(item.rel)
                val (related, toOne) = related(t, r, target)
                val sub = query(target, related.filter { canRead(target, it, c) }, item.sub, path + key, levels, c) {}
                val value: JsonElement = if (toOne) sub.firstOrNull() ?: JsonNull else JsonArray(sub)
                if (item.inner && (value is JsonNull || (value is JsonArray && value.isEmpty()))) keep = false
                e[key] = value
            }
            if (keep) embedded += r to e
        }
        onTotal(embedded.size)
        val from = (lv.offset ?: 0).coerceAtMost(embedded.size)
        val page = embedded.drop(from).let { if (lv.limit != null) it.take(lv.limit!!) else it }
        return page.map { (r, e) ->
            val o = LinkedHashMap<String, JsonElement>()
            for (item in sel) when (item) {
                is SelItem.Col -> if (item.name == "*") o.putAll(r) else {
                    if (item.name !in t.cols) throw pgError(400, "42703", "column ${t.name}.${item.name} does not exist")
                    o[item.alias ?: item.name] = r[item.name] ?: JsonNull
                }
                is SelItem.Embed -> o[item.alias ?: item.rel] = e.getValue(item.alias ?: item.rel)
            }
            JsonObject(o)
        }
    }

    /** Rows of [to] related to [row] of [from], and whether the relation is to-one. */
    private fun related(from: Table, row: JsonObject, to: Table): Pair<List<JsonObject>, Boolean> {
        fks.firstOrNull { it.from == from.name && it.to == to.name }?.let { fk ->
            val v = row.str(fk.fromCol)
            return to.rows.filter { v != null && it.str(fk.toCol) == v } to true
        }
        fks.firstOrNull { it.from == to.name && it.to == from.name }?.let { fk ->
            val v = row.str(fk.toCol)
            return to.rows.filter { v != null && it.str(fk.fromCol) == v } to false
        }
        for (a in fks.filter { it.to == from.name }) {
            val b = fks.firstOrNull { it.from == a.from && it.to == to.name && it !== a } ?: continue
            val links = tables.getValue(a.from).rows.filter { it.str(a.fromCol) == row.str(a.toCol) }.mapNotNull { it.str(b.fromCol) }.toSet()
            return to.rows.filter { it.str(b.toCol) in links } to false
        }
        throw pgError(400, "PGRST200", "Could not find a relationship between '${from.name}' and '${to.name}' in the schema cache")
    }

    private fun order(t: Table, rows: List<JsonObject>, spec: String): List<JsonObject> {
        val terms = spec.split(",").map { term ->
            val p = term.trim().split(".")
            if (p[0] !in t.cols) throw pgError(400, "42703", "column ${t.name}.${p[0]} does not exist")
            val desc = p.getOrNull(1) == "desc"
            val nullsFirst = if (p.contains("nullsfirst")) true else if (p.contains("nullslast")) false else desc
            Triple(p[0], desc, nullsFirst)
        }
        return rows.sortedWith { a, b ->
            for ((col, desc, nullsFirst) in terms) {
                val x = a[col].takeIf { it !is JsonNull }; val y = b[col].takeIf { it !is JsonNull }
                val r = when {
                    x == null && y == null -> 0
                    x == null -> if (nullsFirst) -1 else 1
                    y == null -> if (nullsFirst) 1 else -1
                    else -> compareCells(x, y).let { if (desc) -it else it }
                }
                if (r != 0) return@sortedWith r
            }
            0
        }
    }
}

// ---------------------------------------------------------------- select= parsing

internal sealed class SelItem {
    class Col(val alias: String?, val name: String) : SelItem()
    class Embed(val alias: String?, val rel: String, val inner: Boolean, val sub: List<SelItem>) : SelItem()
}

/** Splits on [sep] outside parentheses and double quotes. */
internal fun splitTop(s: String, sep: Char = ','): List<String> {
    val out = mutableListOf<String>(); var depth = 0; var quoted = false; val cur = StringBuilder(); var i = 0
    while (i < s.length) {
        val ch = s[i]
        when {
            quoted && ch == '\\' && i + 1 < s.length -> { cur.append(ch).append(s[i + 1]); i++ }
            ch == '"' -> { quoted = !quoted; cur.append(ch) }
            !quoted && ch == '(' -> { depth++; cur.append(ch) }
            !quoted && ch == ')' -> { depth--; cur.append(ch) }
            !quoted && depth == 0 && ch == sep -> { out += cur.toString(); cur.clear() }
            else -> cur.append(ch)
        }
        i++
    }
    out += cur.toString()
    return out
}

internal fun parseSelect(s: String): List<SelItem> = splitTop(s).map { it.trim() }.filter { it.isNotEmpty() }.map { item ->
    val paren = item.indexOf('(')
    if (paren >= 0) {
        if (!item.endsWith(")")) throw pgError(400, "PGRST100", "failed to parse select parameter ($s)")
        var head = item.substring(0, paren).trim()
        if (head.startsWith("...")) throw pgError(400, "PGRST100", "spread embeds are not supported by the stand-in")
        val alias = head.substringBefore(':', "").takeIf { head.contains(':') }?.trim()
        if (alias != null) head = head.substringAfter(':').trim()
        val parts = head.split("!")
        // Any !hint other than inner is dropped, and related() takes the first foreign key it
        // finds between the two tables. PostgREST uses such a hint (a foreign key, a column or
        // !left) to pick the relationship, and it refuses an ambiguous embed with PGRST201.
        SelItem.Embed(alias, parts[0].trim(), parts.drop(1).any { it.trim() == "inner" }, parseSelect(item.substring(paren + 1, item.length - 1)))
    } else {
        // A ::type cast is cut off here, and the stored value is returned unchanged. PostgREST
        // casts the column to that type in the response.
        var name = item.substringBefore("::")
        var alias: String? = null
        if (name.contains(':')) { alias = name.substringBefore(':').trim(); name = name.substringAfter(':') }
        SelItem.Col(alias, name.trim())
    }
}

// ---------------------------------------------------------------- filters

internal sealed class Cond { abstract fun test(t: Table, row: JsonObject): Boolean }

internal class Leaf(val col: String, val negate: Boolean, val op: String, val value: String, val src: String) : Cond() {
    private val list: List<String>? = if (op == "in") {
        if (!value.startsWith("(") || !value.endsWith(")")) throw pgError(400, "PGRST100", "failed to parse filter ($src)")
        splitTop(value.substring(1, value.length - 1)).map { unquote(it.trim()) }.filter { it.isNotEmpty() || value == "()" }
    } else null

    override fun test(t: Table, row: JsonObject): Boolean {
        if (col !in t.cols) throw pgError(400, "42703", "column ${t.name}.$col does not exist")
        val cell = row[col].takeIf { it !is JsonNull }
        val r = when (op) {
            "is" -> when (value.lowercase()) {
                "null" -> cell == null
                "true" -> cell is JsonPrimitive && cell.booleanOrNull == true
                "false" -> cell is JsonPrimitive && cell.booleanOrNull == false
                else -> throw pgError(400, "PGRST100", "failed to parse filter ($src)")
            }
            else -> {
                if (cell == null) return false
                val v = unquote(value)
                when (op) {
                    "eq" -> cmp(cell, v) == 0
                    "neq" -> cmp(cell, v) != 0
                    "gt" -> cmp(cell, v) > 0
                    "gte" -> cmp(cell, v) >= 0
                    "lt" -> cmp(cell, v) < 0
                    "lte" -> cmp(cell, v) <= 0
                    "like", "ilike" -> like(cell, v, op == "ilike")
                    "in" -> list!!.any { cmp(cell, it) == 0 }
                    else -> throw pgError(400, "PGRST100", "operator $op is not supported by the stand-in ($src)")
                }
            }
        }
        return if (negate) !r else r
    }

    private fun like(cell: JsonElement, pattern: String, ci: Boolean): Boolean {
        val rx = pattern.map { ch -> when (ch) { '*', '%' -> ".*"; '_' -> "."; else -> Regex.escape(ch.toString()) } }.joinToString("")
        return Regex(rx, if (ci) setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL) else setOf(RegexOption.DOT_MATCHES_ALL))
            .matches((cell as? JsonPrimitive)?.content ?: cell.toString())
    }
}

internal class Logic(val and: Boolean, val negate: Boolean, val parts: List<Cond>) : Cond() {
    override fun test(t: Table, row: JsonObject): Boolean {
        val r = if (and) parts.all { it.test(t, row) } else parts.any { it.test(t, row) }
        return if (negate) !r else r
    }
}

/**
 * cs, cd, ov, fts, match and imatch pass parsing here but throw PGRST100 once Leaf.test meets a
 * row with a non-null cell, so a filter that reaches no such row never fails. PostgREST evaluates
 * them as array containment, overlap, full-text search and regex matches.
 */
private val OPS = setOf("eq", "neq", "gt", "gte", "lt", "lte", "like", "ilike", "is", "in", "cs", "cd", "ov", "fts", "match", "imatch")

/** `[not.]op.value` for column [col]. */
internal fun parseLeaf(col: String, v: String, src: String): Leaf {
    var rest = v; var neg = false
    if (rest.startsWith("not.")) { neg = true; rest = rest.substring(4) }
    val op = rest.substringBefore('.')
    if (op !in OPS || !rest.contains('.')) throw pgError(400, "PGRST100", "failed to parse filter ($src)")
    return Leaf(col, neg, op, rest.substringAfter('.'), src)
}

/** The value of or=/and=: `(a.eq.1,or(b.eq.2,c.eq.3))`. */
internal fun parseLogicList(v: String, key: String): List<Cond> {
    if (!v.startsWith("(") || !v.endsWith(")")) throw pgError(400, "PGRST100", "failed to parse logic tree ($key=$v)")
    return splitTop(v.substring(1, v.length - 1)).map { it.trim() }.map { part ->
        val neg = part.startsWith("not.")
        val p = if (neg) part.substring(4) else part
        when {
            p.startsWith("and(") -> Logic(true, neg, parseLogicList(p.substring(3), key))
            p.startsWith("or(") -> Logic(false, neg, parseLogicList(p.substring(2), key))
            else -> {
                val col = part.substringBefore('.')
                if (col.isEmpty() || !part.contains('.')) throw pgError(400, "PGRST100", "failed to parse logic tree ($key=$v)")
                parseLeaf(col, part.substringAfter('.'), "$key=$v")
            }
        }
    }
}

internal fun unquote(s: String): String =
    if (s.length >= 2 && s.startsWith("\"") && s.endsWith("\"")) s.substring(1, s.length - 1).replace(Regex("\\\\(.)"), "$1") else s

/** Compares a stored cell with a filter value the way Postgres would for the column's type. */
internal fun cmp(cell: JsonElement, v: String): Int {
    if (cell !is JsonPrimitive) return cell.toString().compareTo(v)
    if (!cell.isString) {
        cell.booleanOrNull?.let { b ->
            val x = when (v.lowercase()) { "true", "t", "1" -> true; "false", "f", "0" -> false
                else -> throw pgError(400, "22P02", "invalid input syntax for type boolean: \"$v\"") }
            return b.compareTo(x)
        }
        val d = cell.doubleOrNull
        if (d != null) return d.compareTo(v.toDoubleOrNull() ?: throw pgError(400, "22P02", "invalid input syntax for type numeric: \"$v\""))
    }
    val a = parseTs(cell.content); val b = parseTs(v)
    if (a != null && b != null) return a.compareTo(b)
    return cell.content.compareTo(v)
}

internal fun compareCells(x: JsonElement, y: JsonElement): Int {
    if (x is JsonPrimitive && y is JsonPrimitive && !x.isString && !y.isString) {
        val a = x.doubleOrNull; val b = y.doubleOrNull
        if (a != null && b != null) return a.compareTo(b)
    }
    return cmp(x, (y as? JsonPrimitive)?.content ?: y.toString())
}
