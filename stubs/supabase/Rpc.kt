// Stand-in for the Supabase backend: database functions (/rest/v1/rpc) and Edge Functions (/functions/v1),
// for local runs and tests. Each answer is computed from the in-memory tables.
package stubs.supabase

import kotlinx.serialization.json.*
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * Serves database-function and Edge Function calls against the in-memory tables reached through
 * s.db. handleRpc takes arguments from a POST JSON body or from GET/HEAD query pairs, rejects
 * names outside its fixed list, and requires a signed-in caller except for the two public lookups;
 * a helper returning null yields 204, anything else 200 with JSON. Question saves copy three
 * tables and put them back on any exception, so a failed save leaves no partial links. Streak and
 * daily counts group the caller's answer_history rows by local date in p_timezone, UTC when
 * absent. handleFunction admits only the anon key or a verifiable JWT before dispatching.
 */
internal class Rpc(private val s: SupabaseStandIn) {
    private val db get() = s.db

    fun handleRpc(req: Req, name: String, c: Caller): Resp {
        val p: JsonObject = when (req.method) {
            "POST" -> (req.jsonBody() ?: JsonObject(emptyMap())) as? JsonObject ?: throw pgError(400, "PGRST102", "Empty or invalid json")
            "GET", "HEAD" -> JsonObject(req.query.associate { it.first to JsonPrimitive(it.second) })
            else -> throw pgError(405, "PGRST117", "Unsupported HTTP method: ${req.method}")
        }
        val anonAllowed = name in setOf("get_public_courses_with_schools", "get_onboarding_questions")
        val known = setOf("acknowledge_subscription", "create_question", "update_question", "delete_question", "get_home_stats",
            "get_daily_activity_last_7_days", "get_public_courses_with_schools", "get_onboarding_questions", "delete_user")
        if (name !in known) throw pgError(404, "PGRST202", "Could not find the function public.$name(${p.keys.joinToString(", ")}) in the schema cache")
        if (!anonAllowed && c.uid == null) throw pgError(401, "42501", "permission denied for function $name")
        val result: JsonElement? = when (name) {
            "acknowledge_subscription" -> { acknowledge(p.arg("sub_id"), c.uid!!); null }
            "create_question" -> JsonPrimitive(saveQuestion(null, p, c))
            "update_question" -> { saveQuestion(p.arg("p_question_id"), p, c); null }
            "delete_question" -> { deleteQuestion(p.arg("p_question_id"), c); null }
            "get_home_stats" -> homeStats(c.uid!!, zone(p))
            "get_daily_activity_last_7_days" -> dailyActivity(c.uid!!, zone(p))
            "get_public_courses_with_schools" -> publicCourses()
            "get_onboarding_questions" -> onboardingQuestions(p.arg("p_course_id"))
            "delete_user" -> { s.auth.deleteUser(c.uid!!); null }
            else -> null
        }
        return if (result == null) Resp(204, null) else json(200, result)
    }

    private fun JsonObject.arg(k: String): String = str(k)
        ?: throw pgError(400, "22023", "missing or null argument $k")

    private fun zone(p: JsonObject): ZoneId = runCatching { ZoneId.of(p.str("p_timezone") ?: "UTC") }
        .getOrElse { throw pgError(400, "22023", "time zone \"${p.str("p_timezone")}\" not recognized") }

    private fun acknowledge(subId: String, uid: String) {
        db.table("subscriptions").rows.replaceAll {
            if (it.str("id") == subId && it.str("user_id") == uid)
                it.with("user_acknowledged" to JsonPrimitive(true), "updated_at" to JsonPrimitive(ts())) else it
        }
    }

    private fun requireTeacher(c: Caller) {
        if (s.appRole(c.uid) !in setOf("teacher", "admin")) throw pgError(403, "42501", "only teachers and admins may edit questions")
    }

    private fun ids(p: JsonObject, k: String): List<String> = when (val v = p[k]) {
        null, is JsonNull -> emptyList()
        is JsonArray -> v.map { it.jsonPrimitive.content }
        is JsonPrimitive -> runCatching { Json.parseToJsonElement(v.content).jsonArray.map { it.jsonPrimitive.content } }
            .getOrElse { v.content.trim('{', '}').split(",").map { it.trim() }.filter { it.isNotEmpty() } }
        else -> throw pgError(400, "22P02", "invalid array for $k")
    }

    /** create_question (id == null) or update_question: the row plus its topic and collection links, in one go. */
    private fun saveQuestion(id: String?, p: JsonObject, c: Caller): String {
        requireTeacher(c)
        val choices = when (val ch = p["p_choices"]) {
            is JsonArray -> ch
            is JsonPrimitive -> runCatching { Json.parseToJsonElement(ch.content).jsonArray }.getOrNull()
            else -> null
        } ?: throw pgError(400, "23502", "null value in column \"choices\" of relation \"questions\" violates not-null constraint")
        val fields = buildJsonObject {
            put("question_text", p["p_question_text"] ?: JsonNull)
            put("choices", choices)
            put("general_explanation", p["p_general_explanation"] ?: JsonNull)
            put("subject", p["p_subject_id"] ?: JsonNull)
            put("comment", p["p_comment"] ?: JsonNull)
        }
        val topics = ids(p, "p_topic_ids"); val collections = ids(p, "p_collection_ids")
        val t = db.table("questions")
        val backup = listOf("questions", "question_topics", "question_collections").associateWith { db.table(it).rows.toList() }
        try {
            val qid = if (id == null) {
                db.write(t, listOf(fields), null, null, null).single().str("id")!!
            } else {
                if (db.update(t, fields, listOf(Leaf("id", false, "eq", id, "id")), null).isEmpty())
                    throw pgError(404, "P0002", "question $id not found")
                id
            }
            db.table("question_topics").rows.removeAll { it.str("question_id") == qid }
            db.table("question_collections").rows.removeAll { it.str("question_id") == qid }
            db.write(db.table("question_topics"), topics.map { buildJsonObject { put("question_id", qid); put("topic_id", it) } }, null, null, null)
            db.write(db.table("question_collections"), collections.map { buildJsonObject { put("question_id", qid); put("collection_id", it) } }, null, null, null)
            return qid
        } catch (e: Exception) {
            backup.forEach { (n, rows) -> db.table(n).rows.apply { clear(); addAll(rows) } }
            throw e
        }
    }

    private fun deleteQuestion(id: String, c: Caller) {
        requireTeacher(c)
        db.update(db.table("questions"), buildJsonObject { put("is_deleted", true) }, listOf(Leaf("id", false, "eq", id, "id")), null)
    }

    private fun answerDays(uid: String, zone: ZoneId): Map<LocalDate, Int> =
        db.table("answer_history").rows.filter { it.str("user_id") == uid }
            .mapNotNull { r -> r.str("created_at")?.let(::parseTs)?.atZone(zone)?.toLocalDate() }
            .groupingBy { it }.eachCount()

    private fun homeStats(uid: String, zone: ZoneId): JsonObject {
        val days = answerDays(uid, zone)
        val today = LocalDate.now(zone)
        var day = if (days.containsKey(today)) today else today.minusDays(1)
        var streak = 0
        while (days.containsKey(day)) { streak++; day = day.minusDays(1) }
        return buildJsonObject { put("questions_answered_today", days[today] ?: 0); put("current_streak", streak) }
    }

    private fun dailyActivity(uid: String, zone: ZoneId): JsonArray {
        val days = answerDays(uid, zone)
        val today = LocalDate.now(zone)
        return JsonArray((6 downTo 0).map { today.minusDays(it.toLong()) }.map { d ->
            buildJsonObject { put("activity_date", d.toString()); put("questions_answered", days[d] ?: 0) }
        })
    }

    /** Courses that have not ended, each with its schools (always present, maybe empty). */
    private fun publicCourses(): JsonArray {
        val now = Instant.now()
        val links = db.table("course_schools").rows
        val schools = db.table("schools").rows
        return JsonArray(db.table("courses").rows
            .filter { c -> c.str("ends_at")?.let(::parseTs)?.isAfter(now) ?: true }
            .sortedBy { it.str("course_name") }
            .map { c ->
                val ids = links.filter { it.str("course_id") == c.str("id") }.mapNotNull { it.str("school_id") }.toSet()
                val sch = schools.filter { it.str("id") in ids }.sortedBy { it.str("school_name") }
                    .map { buildJsonObject { put("id", it["id"]!!); put("school_name", it["school_name"]!!) } }
                JsonObject(c.filterKeys { it != "created_by" } + ("schools" to JsonArray(sch)))
            })
    }

    /** Up to 5 non-deleted questions of the course's subjects, oldest first. */
    private fun onboardingQuestions(courseId: String): JsonArray {
        val subjects = db.table("course_subjects").rows.filter { it.str("course_id") == courseId }.mapNotNull { it.str("subject_id") }.toSet()
        return JsonArray(db.table("questions").rows
            .filter { it.str("subject") in subjects && it["is_deleted"]?.jsonPrimitive?.booleanOrNull != true }
            .sortedWith(compareBy({ it.str("created_at") }, { it.str("id") }))
            .take(5))
    }

    // ------------------------------------------------------------ Edge Functions

    fun handleFunction(req: Req, name: String, c: Caller): Resp {
        val token = req.bearer()
        if (token == null || (token != s.anonKey && s.verifyJwt(token) == null))
            throw HttpError(401, buildJsonObject { put("code", 401); put("message", "Invalid JWT") })
        return when (name) {
            "get-product-config" -> json(200, s.productConfig)
            "verify-google-purchase", "verify-apple-purchase" -> {
                // The billing stand-in never confirms a purchase.
                json(200, buildJsonObject { put("success", false); put("verified", false) })
            }
            else -> json(404, buildJsonObject { put("code", "NOT_FOUND"); put("message", "Requested function was not found") })
        }
    }
}
