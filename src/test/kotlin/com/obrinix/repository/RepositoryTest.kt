package com.obrinix.repository

import com.obrinix.AppTest
import com.obrinix.domain.Supabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.supabase.Seed

/** The app's own repository code against the stand-in. */
class RepositoryTest : AppTest() {
    @Test
    fun questionRepositoryReadsTheSubjects() = runBlocking {
        // Sorted, since the order the rows come back in isn't part of the check.
        val names = QuestionRepository(Supabase.client).getSubjects().map { it.name }
        assertEquals(listOf("Biologie", "Chemie", "Physics"), names.sorted())
    }

    @Test
    fun practiceRepositoryLikeIsReadBack() = runBlocking {
        // The like calls below run as this signed-in teacher.
        signIn(Seed.TEACHER_EMAIL)
        val repository = PracticeRepositoryImpl(Supabase.client)
        val questionId = "00000000-0000-4000-8000-000000001108"
        repository.likeQuestion(questionId, Seed.TEACHER_ID).getOrThrow()
        assertEquals(setOf(questionId), repository.getLikeStatus(listOf(questionId), Seed.TEACHER_ID).getOrThrow())
        repository.unlikeQuestion(questionId, Seed.TEACHER_ID).getOrThrow()
        assertEquals(emptySet<String>(), repository.getLikeStatus(listOf(questionId), Seed.TEACHER_ID).getOrThrow())
    }
}
