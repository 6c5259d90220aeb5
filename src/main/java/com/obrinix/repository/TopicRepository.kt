/*
 * Loads a topic with its module, lists a topic's materials as displayable items, and adds a new
 * note to a topic. topic_materials rows are the join: each has a material_type, a material_id
 * pointing into videos, notes or question_sets, and an in_order position. getMaterialRows is
 * shared by the listing and by note creation, so both read the same rows in the same order.
 * Nothing here catches errors, so a failed request or a missing row reaches the caller as an
 * exception.
 */
package com.obrinix.repository

import com.obrinix.model.MaterialType
import com.obrinix.model.ModuleWithTopics
import com.obrinix.model.NoteDto
import com.obrinix.model.QuestionSetDto
import com.obrinix.model.QuestionSetItem
import com.obrinix.model.Topic
import com.obrinix.model.TopicDetails
import com.obrinix.model.TopicMaterialDto
import com.obrinix.model.TopicMaterialItem
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Columns
import io.github.jan.supabase.postgrest.query.Order
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Maps the videos table's snake_case columns; a row without duration_seconds decodes with null.
 */
@Serializable
private data class VideoDto(
    val id: String,
    val title: String,
    @SerialName("video_url") val videoUrl: String,
    @SerialName("duration_seconds") val durationSeconds: Int? = null
)

class TopicRepository(private val supabase: SupabaseClient) {

    suspend fun getTopicDetails(topicId: String): TopicDetails {
        // Two requests in sequence, because the module lookup needs the topic's moduleId.
        val topic = supabase.from("topics").select { filter { eq("id", topicId) } }.decodeSingle<Topic>()
        val module = supabase.from("modules").select { filter { eq("id", topic.moduleId) } }
            .decodeSingle<ModuleWithTopics>()
        return TopicDetails(topic, module)
    }

    private suspend fun getMaterialRows(topicId: String): List<TopicMaterialDto> =
        supabase.from("topic_materials").select {
            filter { eq("topic_id", topicId) }
            // Ascending in_order fixes the listing order and is also what createNoteForTopic scans
            // for its maximum.
            order("in_order", Order.ASCENDING)
        }.decodeList<TopicMaterialDto>()

    /**
     * Each row is resolved to its video, note or question set, in in_order order; the item id is
     * the material's own id.
     */
    suspend fun getMaterialsForTopic(topicId: String): List<TopicMaterialItem> =
        getMaterialRows(topicId).map { row ->
            when (row.material_type) {
                MaterialType.video -> {
                    // Each row costs its own request (two for a quiz), so a topic with N materials
                    // makes at least N + 1 requests.
                    val video = supabase.from("videos").select { filter { eq("id", row.material_id) } }
                        .decodeSingle<VideoDto>()
                    TopicMaterialItem.Video(video.id, row.in_order, video.title, video.videoUrl, video.durationSeconds)
                }
                MaterialType.note -> {
                    val note = supabase.from("notes").select(Columns.list("id", "name", "content")) {
                        filter { eq("id", row.material_id) }
                    }.decodeSingle<NoteDto>()
                    TopicMaterialItem.Notes(note.id, row.in_order, note.name, note.content)
                }
                MaterialType.quiz -> {
                    val set = supabase.from("question_sets").select { filter { eq("id", row.material_id) } }
                        .decodeSingle<QuestionSetDto>()
                    // Fetches every item of the set only to count them; the count becomes the
                    // quiz's item total.
                    val items = supabase.from("question_set_items").select {
                        filter { eq("question_set_id", set.id) }
                    }.decodeList<QuestionSetItem>()
                    TopicMaterialItem.Quiz(set.id, row.in_order, set.description, items.size)
                }
            }
        }

    /**
     * Inserts the note, then links it after the topic's last material. Returns the new note's id.
     */
    suspend fun createNoteForTopic(topicId: String, name: String, content: String): String? {
        // select() asks the insert to return the new row, which is where the note's id comes from.
        val note = supabase.from("notes").insert(buildJsonObject {
            put("name", name)
            put("content", content)
        }) { select() }.decodeSingle<NoteDto>()
        // Appends after the highest position. For example, rows at 1, 2 and 5 give 6, and a topic
        // with no materials gives 1.
        val nextOrder = (getMaterialRows(topicId).maxOfOrNull { it.in_order } ?: 0) + 1
        // Links the new note as a note-type material at the computed position; the note row has to
        // exist first for its id.
        supabase.from("topic_materials").insert(buildJsonObject {
            put("topic_id", topicId)
            put("material_type", MaterialType.note.name)
            put("material_id", note.id)
            put("in_order", nextOrder)
        })
        return note.id
    }
}
