// Stand-in for the Supabase backend: the seed accounts and the loader of seed.json, for local runs and tests.
package stubs.supabase

import kotlinx.serialization.json.*
import java.io.File

/** The seed accounts (all confirmed, password [PASSWORD]) and the ids the seed data uses. */
object Seed {
    const val PASSWORD = "password123"

    const val STUDENT_ID = "00000000-0000-4000-8000-000000000101"
    const val STUDENT_EMAIL = "student@example.com"
    const val TEACHER_ID = "00000000-0000-4000-8000-000000000102"
    const val TEACHER_EMAIL = "teacher@example.com"
    const val ADMIN_ID = "00000000-0000-4000-8000-000000000103"
    const val ADMIN_EMAIL = "admin@example.com"

    /** Czech course the student is enrolled in (no subscription). */
    const val COURSE_CS_ID = "00000000-0000-4000-8000-000000000301"
    const val COURSE_EN_ID = "00000000-0000-4000-8000-000000000302"
    /** Topic with a video, a note and a quiz. */
    const val TOPIC_WITH_MATERIALS_ID = "00000000-0000-4000-8000-000000000601"
    const val NOTE_ID = "00000000-0000-4000-8000-000000000801"
    const val QUESTION_SET_ID = "00000000-0000-4000-8000-000000001001"

    /** System property naming a seed file to use instead of the class-path resource /seed.json. */
    const val SEED_PROPERTY = "supabase.standin.seed"

    internal fun load(s: SupabaseStandIn) {
        for ((id, email) in listOf(STUDENT_ID to STUDENT_EMAIL, TEACHER_ID to TEACHER_EMAIL, ADMIN_ID to ADMIN_EMAIL)) {
            s.auth.addUser(AuthUser(id, email, PASSWORD, "2025-01-01T08:00:00.000000+00:00", createdAt = "2025-01-01T08:00:00.000000+00:00"))
        }
        val seed = Json.parseToJsonElement(readSeed()).jsonObject
        for ((table, rows) in seed.getValue("tables").jsonObject) {
            for (row in rows.jsonArray) s.db.insertRaw(table, row.jsonObject)
        }
        s.productConfig = seed["functions"]?.jsonObject?.get("get-product-config")?.jsonObject ?: JsonObject(emptyMap())
    }

    private fun readSeed(): String {
        System.getProperty(SEED_PROPERTY)?.let { return File(it).readText() }
        Seed::class.java.getResourceAsStream("/seed.json")?.use { return it.readBytes().decodeToString() }
        File("stubs/supabase/seed.json").takeIf { it.exists() }?.let { return it.readText() }
        error("seed.json not found: put stubs/supabase on the class path (resource /seed.json) or set -D$SEED_PROPERTY=<file>")
    }
}
