/*
 * Reads and writes practice data in a Supabase Postgres backend through the PostgREST client:
 * subjects with topics, collections, questions, question sets, a per-user repetition queue, likes,
 * reports and answer history. Each method runs its queries inside runCatching, so a thrown error
 * comes back as a failed Result instead of propagating, and most of the read methods also log it.
 * The repetition_queue table links the question pickers: getNextDueQuestion reads the user's due
 * rows from it, getNewQuestion leaves out every question that already has a row there, and
 * updateRepetitionState writes rows into it. Topic and collection filters work through
 * inner-joined link tables that are added to the select only when the filter uses them.
 */
package com.obrinix.repository

import com.diamondedge.logging.logging
import com.obrinix.model.Collection
import com.obrinix.model.Question
import com.obrinix.model.QuestionFilter
import com.obrinix.model.QuestionSetItem
import com.obrinix.model.SubjectWithTopics
import com.obrinix.model.UserRepetitionState
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Columns
import io.github.jan.supabase.postgrest.query.Order
import io.github.jan.supabase.postgrest.query.filter.FilterOperator
import kotlinx.datetime.Instant

/**
 * Keeps no state besides the client and the logger, so every call goes to the backend and nothing
 * is cached between calls.
 */
class PracticeRepositoryImpl(
    private val supabaseClient: SupabaseClient
) : PracticeRepository {

    private val log = logging("PracticeRepository")

    override suspend fun getSubjectsWithTopics(): Result<List<SubjectWithTopics>> = runCatching {
        log.info { "Fetching subjects with their topics..." }
        // The nested "modules(topics(id,name))" makes PostgREST embed each subject's modules and
        // their topics in the same row; the decoded nesting is then passed through flattenTopics,
        // and sorting by name happens on the client.
        val columnsToSelect = Columns.list("id", "name", "icon", "modules(topics(id,name))")

        val subjects = supabaseClient.from("subjects")
            .select(columns = columnsToSelect)
            .decodeList<SubjectWithTopics>()
            .map { it.flattenTopics() }
            .sortedBy { it.name }

        log.info { "Fetched ${subjects.size} subjects with their topics." }
        subjects
    }.onFailure { error -> log.error(error) { "Failed to fetch subjects with topics." } }

    override suspend fun getAvailableCollections(): Result<List<Collection>> = runCatching {
        log.info { "Fetching available collections..." }

        val collections: List<Collection> = supabaseClient.from("collections")
            .select()
            .decodeList<Collection>()
            .sortedBy { it.name }

        log.info { "Fetched ${collections.size} collections." }
        collections
    }.onFailure { error -> log.error(error) { "Failed to fetch collections." } }

    override suspend fun getNextDueQuestion(
        userId: String,
        now: Instant,
        filter: QuestionFilter,
        limit: Long,
        excludeIds: Set<String>
    ): Result<Pair<Question, UserRepetitionState>?> = runCatching {
        val userQuestionQueueIds = supabaseClient.from("repetition_queue")
            .select(Columns.list("question_id")) { filter { eq("user_id", userId) } }
            .decodeList<QuestionIdOnly>()
            .map { it.question_id }

        // Fetches more due rows than asked because the question filters run in a later query and
        // can drop candidates, e.g. a limit of 10 reads 25 rows. If all 25 are dropped the method
        // returns null, even when later due rows would have matched.
        val questionFetchLimit = (limit * 2) + 5
        val dueStateCandidates = supabaseClient.from("repetition_queue")
            .select {
                filter {
                    eq("user_id", userId)
                    // now is sent as its ISO-8601 string, so a row is due when its next review
                    // time is at or before now.
                    lte("next_review_timestamp", now.toString())
                    // The exclusion is added only when there are ids to exclude.
                    if (excludeIds.isNotEmpty()) filterNot(
                        "question_id",
                        FilterOperator.IN,
                        excludeIds.toList())
                }
                // Oldest review time first, so the most overdue question wins when several pass
                // the filters.
                order("next_review_timestamp", Order.ASCENDING)
                limit(questionFetchLimit)
            }
            .decodeList<DueRepetitionStateDto>()

        if (dueStateCandidates.isEmpty()) {
            log.info { "No due questions found matching criteria." }
            return@runCatching null
        }
        log.info { "Found ${dueStateCandidates.size} potential due states." }

        val candidateQuestionIds = dueStateCandidates.map { it.question_id }

        val selectedColumns = mutableListOf("*")
        // The !inner embedding turns the link table into an inner join, so the filter on
        // question_topics.topic_id removes questions that have no matching link instead of just
        // emptying the embedded list.
        if (filter.topicIds.isNotEmpty()) selectedColumns.add("question_topics!inner(*)")
        if (filter.collectionIds.isNotEmpty()) selectedColumns.add("question_collections!inner(*)")
        val questionSelectColumns = Columns.list(selectedColumns)

        val filteredQuestions = supabaseClient.from("questions")
            .select(questionSelectColumns) {
                filter {
                    // Restricts the query to the due candidates and drops deleted questions.
                    isIn("id", candidateQuestionIds)
                    eq("is_deleted", false)
                    if (filter.subjects.isNotEmpty()) isIn("subject", filter.subjects.toList())
                    if (filter.topicIds.isNotEmpty()) filter(
                        "question_topics.topic_id", FilterOperator.IN, filter.topicIds.toList())
                    if (filter.collectionIds.isNotEmpty()) filter(
                        "question_collections.collection_id",
                        FilterOperator.IN,
                        filter.collectionIds.toList())
                }
            }
            .decodeList<Question>()
        log.info { "Fetched ${filteredQuestions.size} question details matching due states and filters." }

        // The questions come back in no set order, so the earliest due candidate that passed the
        // filters is picked from the due states' order.
        val firstQuestion = dueStateCandidates.firstNotNullOfOrNull { dto -> filteredQuestions.find { it.id == dto.question_id } }
        // The state is rebuilt from the due row of the chosen question; first cannot throw here
        // because the question was found by walking this same list.
        if (firstQuestion != null) {
            val matchingDueStateDto =
                dueStateCandidates.first { it.question_id == firstQuestion.id }
            val state = UserRepetitionState(
                matchingDueStateDto.user_id,
                matchingDueStateDto.question_id,
                matchingDueStateDto.next_review_timestamp,
                matchingDueStateDto.last_answered_timestamp,
                matchingDueStateDto.current_interval_seconds,
                matchingDueStateDto.ease_factor,
                matchingDueStateDto.lapses,
                matchingDueStateDto.status,
                matchingDueStateDto.learning_step
            )
            log.info { "Returning due question ${firstQuestion.id}" }
            return@runCatching firstQuestion to state
        }
        // Reached when every due candidate was removed by the deletion, subject, topic or
        // collection filters.
        null
    }.onFailure { error -> log.error(error) { "Error in getNextDueQuestion" } }

    override suspend fun getNewQuestion(
        userId: String,
        filter: QuestionFilter,
        limit: Long,
        excludeIds: Set<String>
    ): Result<Question?> = runCatching {
        log.info { "Getting NEW question for user $userId, excluding ${excludeIds.size} IDs. Filter: $filter" }

        // Get existing question IDs for the user
        val userQuestionIds = supabaseClient.from("repetition_queue")
            .select(Columns.list("question_id")) {
                // Every question the user already has a queue row for is treated as seen, so it is
                // added to the caller's exclusions and cannot be offered as new.
                filter {
                    eq("user_id", userId)
                }
            }
            .decodeList<QuestionIdOnly>()
            .map { it.question_id }

        // Combine user question IDs with manually excluded IDs
        val finalExcludeIds = userQuestionIds.toSet() + excludeIds
        log.info { "Total excluded IDs: ${finalExcludeIds.size}" }

        // Same join rule as in getNextDueQuestion: a link table is inner-joined only when its
        // filter is in use.
        val selectedColumns = mutableListOf("*")
        // Add joins based on filter content
        if (filter.topicIds.isNotEmpty()) {
            selectedColumns.add("question_topics!inner(*)")
        }
        if (filter.collectionIds.isNotEmpty()) {
            selectedColumns.add("question_collections!inner(*)")
        }
        val questionSelectColumns = Columns.list(selectedColumns)

        val unanswered = supabaseClient.from("questions")
            .select(questionSelectColumns) {
                filter {
                    eq("is_deleted", false)
                    // Add filters based on the QuestionFilter object
                    if (filter.subjects.isNotEmpty()) {
                        isIn("subject", filter.subjects.toList())
                    }
                    if (filter.topicIds.isNotEmpty()) {
                        filter(
                            "question_topics.topic_id", FilterOperator.IN, filter.topicIds.toList())
                    }
                    if (filter.collectionIds.isNotEmpty()) {
                        filter(
                            "question_collections.collection_id",
                            FilterOperator.IN,
                            filter.collectionIds.toList())
                    }
                    // The exclusion list holds the user's whole queue and is sent as a single IN
                    // list in the request.
                    if (finalExcludeIds.isNotEmpty()) {
                        filterNot(
                            "id",
                            FilterOperator.IN,
                            finalExcludeIds.toList())
                    }
                }
                // Although up to limit rows are fetched, only the first row in ascending id order
                // is returned, so the pick is deterministic. For example, with ids a1, a2 and a3
                // and a1 already queued, a2 is returned every time until it gets a queue row.
                this.limit(limit)
                order("id", Order.ASCENDING)
            }
            .decodeList<Question>()
            .firstOrNull()

        log.info { "Found new question: ${unanswered?.id ?: "None"}" }
        unanswered
    }.onFailure { error -> log.error(error) { "Error in getNewQuestion" } }

    override suspend fun updateRepetitionState(newState: UserRepetitionState): Result<Unit> =
        runCatching {
            log.info { "Updating repetition state for question ${newState.questionId}, user ${newState.userId}. New state: $newState" }
            // upsert sends the whole state object, inserting a row or replacing the existing one
            // when it collides with the table's key.
            supabaseClient.from("repetition_queue").upsert(newState)
            Unit
        }.onFailure { error ->
            log.error(error) { "Failed to update repetition state for question ${newState.questionId}" }
        }

    override suspend fun getQuestionById(questionId: String): Result<Question?> = runCatching {
        log.info { "Fetching single question by ID: $questionId" }
        // Unlike the other question queries, this one has no is_deleted check, so a deleted
        // question is still returned.
        val question = supabaseClient.from("questions")
            .select {
                filter {
                    eq("id", questionId)
                }
            }
            .decodeList<Question>()
            .firstOrNull()

        if (question == null) {
            log.warn { "Question with ID $questionId not found." }
        }
        question
    }.onFailure { error ->
        log.error(error) { "Failed to fetch question by ID $questionId" }
    }

    override suspend fun getQuestionsForSet(questionSetId: String): Result<List<Question>> =
        runCatching {
            log.info { "Fetching all questions for set ID: $questionSetId" }

            // 1. Get the list of question IDs for the set.
            val questionIds = supabaseClient.from("question_set_items")
                .select {
                    filter {
                        eq("question_set_id", questionSetId)
                    }
                }
                .decodeList<QuestionSetItem>()
                .map { it.question_id }

            // An empty set returns early, so no second query is sent with an empty id list.
            if (questionIds.isEmpty()) {
                log.warn { "No questions found in question_set_items for set ID: $questionSetId" }
                return@runCatching emptyList()
            }

            // 2. Fetch all questions for those IDs in a single call.
            val questions = supabaseClient.from("questions")
                .select {
                    filter {
                        isIn("id", questionIds)
                        eq("is_deleted", false)
                    }
                }
                .decodeList<Question>()

            // 3. Re-order the results to match the original question set order.
            val questionMap = questions.associateBy { it.id }
            // Walks the ids in the order the set items were returned and looks each one up, so
            // deleted or missing questions are dropped. For example, a set [q3, q1, q2] with q1
            // deleted gives [q3, q2], and an id listed twice yields its question twice.
            val orderedQuestions = questionIds.mapNotNull { questionMap[it] }

            log.info { "Successfully fetched ${orderedQuestions.size} questions for set ID: $questionSetId" }
            orderedQuestions
        }.onFailure { error ->
            log.error(error) { "Failed to fetch questions for set ID $questionSetId" }
        }

    override suspend fun getLikeStatus(questionIds: List<String>, userId: String): Result<Set<String>> = runCatching {
        // An empty input returns an empty set without sending a request.
        if (questionIds.isEmpty()) return@runCatching emptySet()

        // Query question_likes for likes by this user for the given set of question IDs
        supabaseClient.from("question_likes").select(Columns.list("question_id")) {
            // Only ids the user has liked come back, so callers read the absence of an id as not
            // liked.
            filter {
                eq("user_id", userId)
                isIn("question_id", questionIds)
            }
        }.decodeList<Map<String, String>>() // Decode into a list of simple maps
            .mapNotNull { it["question_id"] } // Extract the question_id from each map
            .toSet()
    }

    override suspend fun likeQuestion(questionId: String, userId: String): Result<Unit> = runCatching {
        // Adds one like row for the pair; failures end up in the Result but are not logged here.
        supabaseClient.from("question_likes").insert(QuestionLike(questionId, userId))
        Unit
    }

    override suspend fun unlikeQuestion(questionId: String, userId: String): Result<Unit> = runCatching {
        // Both conditions must match, so only this user's like for this question is deleted, and a
        // pair with no row deletes nothing.
        supabaseClient.from("question_likes").delete {
            filter {
                eq("question_id", questionId)
                eq("user_id", userId)
            }
        }
        Unit
    }

    override suspend fun submitReport(questionId: String, reasons: Set<ReportReason>, comment: String?): Result<Unit> = runCatching {
        // The reasons are joined with joinToString's default ", " separator into one string, e.g.
        // two reasons A and B become "A, B", using each value's toString. No user id is included
        // in the report row.
        supabaseClient.from("question_reports").insert(QuestionReport(questionId, reasons.joinToString(), comment))
        Unit
    }

    override suspend fun logAnswerInHistory(questionId: String, wasCorrect: Boolean): Result<Unit> = runCatching {
        // Writes one row per answer, so repeated answers to the same question add rows rather than
        // replace them; no user id is passed in the log object.
        supabaseClient.from("answer_history").insert(UserAnswerLog(questionId, wasCorrect))
        Unit
    }
}
