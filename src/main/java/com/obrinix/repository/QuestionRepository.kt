package com.obrinix.repository

import com.obrinix.model.Question
import com.obrinix.model.Subject
import com.obrinix.model.TopicFilterItem
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Columns
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put

/**
 * Reads and writes quiz questions and their lookup tables through the Supabase client. Plain reads
 * use table selects, while create, update and delete call server-side RPC functions so that a
 * question and its topic and collection links are sent in a single request.
 */
class QuestionRepository(private val supabaseClient: SupabaseClient) {

    /**
     * Selects rows whose id equals questionId and returns the first decoded one, or null when no
     * row matches.
     */
    suspend fun getQuestion(questionId: String): Question? {
        return supabaseClient.from("questions")
            .select(columns = Columns.ALL) {
                filter {
                    eq("id", questionId)
                }
            }
            .decodeAs<List<Question>>()
            .firstOrNull()
    }

    suspend fun getSubjects(): List<Subject> {
        return supabaseClient.from("subjects").select(columns = Columns.ALL)
            .decodeAs<List<Subject>>()
    }

    /**
     * Resolves topics in two queries: first the ids of the modules that belong to the subject,
     * then the topics whose module_id is among those ids, with only id and name selected.
     */
    suspend fun getTopicsForSubject(subjectId: String): List<TopicFilterItem> {
        val modules = supabaseClient.from("modules").select(columns = Columns.list("id")) {
            filter {
                eq("subject_id", subjectId)
            }
        }.decodeAs<List<Map<String, String>>>()

        // Rows without an id key are skipped rather than causing a failure.
        val moduleIds = modules.mapNotNull { it["id"] }

        return supabaseClient.from("topics").select(columns = Columns.list("id", "name")) {
            filter {
                // This guard keeps isIn from receiving an empty list when the subject has no
                // modules.
                if (moduleIds.isNotEmpty()) {
                    isIn("module_id", moduleIds)
                } else {
                    // No modules for this subject: filter on an id that matches no topic
                    eq("id", "00000000-0000-0000-0000-000000000000")
                }
            }
        }.decodeAs<List<TopicFilterItem>>()
    }

    suspend fun getCollections(): List<com.obrinix.model.Collection> {
        return supabaseClient.from("collections").select(columns = Columns.ALL)
            .decodeAs<List<com.obrinix.model.Collection>>()
    }

    /**
     * Returns the topic ids linked to a question through the question_topics table; a question
     * with no links gives an empty list.
     */
    suspend fun getSelectedTopicIds(questionId: String): List<String> {
        return supabaseClient.from("question_topics").select(columns = Columns.list("topic_id")) {
            filter { eq("question_id", questionId) }
        }.decodeAs<List<Map<String, String>>>().mapNotNull { it["topic_id"] }
    }

    /**
     * Same pattern as getSelectedTopicIds, applied to the question_collections table.
     */
    suspend fun getSelectedCollectionIds(questionId: String): List<String> {
        return supabaseClient.from("question_collections")
            .select(columns = Columns.list("collection_id")) {
                filter { eq("question_id", questionId) }
            }.decodeAs<List<Map<String, String>>>().mapNotNull { it["collection_id"] }
    }

    /**
     * Sends the question fields and both id sets as named parameters to create_question and
     * returns the id it produces. The sets become JSON arrays, so each id appears at most once.
     */
    suspend fun createQuestion(question: Question, topicIds: Set<String>, collectionIds: Set<String>): String {
        val params = buildJsonObject {
            put("p_question_text", question.questionText)
            put("p_choices", Json.encodeToJsonElement(question.choices))
            put("p_general_explanation", question.generalExplanation)
            put("p_subject_id", question.subject)
            put("p_comment", question.comment)
            put("p_topic_ids", Json.encodeToJsonElement(topicIds.toList()))
            put("p_collection_ids", Json.encodeToJsonElement(collectionIds.toList()))
        }
        val result = supabaseClient.postgrest.rpc("create_question", params)
        // The RPC result is decoded as the new question ID
        return try {
            result.decodeAs<String>()
        } catch (e: Exception) {
            // Any decoding failure, such as a result that is not a single string, surfaces as
            // IllegalStateException with a fixed message.
            throw IllegalStateException("Failed to get new question ID from RPC.")
        }
    }

    /**
     * Mirrors createQuestion but adds p_question_id taken from question.id. The given sets are
     * sent in full, and the RPC result is not read.
     */
    suspend fun updateQuestion(question: Question, topicIds: Set<String>, collectionIds: Set<String>) {
        val params = buildJsonObject {
            put("p_question_id", question.id)
            put("p_question_text", question.questionText)
            put("p_choices", Json.encodeToJsonElement(question.choices))
            put("p_general_explanation", question.generalExplanation)
            put("p_subject_id", question.subject)
            put("p_comment", question.comment)
            put("p_topic_ids", Json.encodeToJsonElement(topicIds.toList()))
            put("p_collection_ids", Json.encodeToJsonElement(collectionIds.toList()))
        }
        supabaseClient.postgrest.rpc("update_question", params)
    }

    /**
     * Deletion goes through the delete_question function with only the question id as its
     * parameter, rather than through a direct table delete.
     */
    suspend fun deleteQuestion(questionId: String) {
        val params = buildJsonObject {
            put("p_question_id", questionId)
        }
        supabaseClient.postgrest.rpc("delete_question", params)
    }
}
