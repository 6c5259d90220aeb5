/*
 * Reads one note together with the module it is filed under, and overwrites a note's name and
 * content, through Supabase Postgrest. Unlike the Result-based repositories, neither method
 * catches anything, so client errors reach the caller as exceptions.
 */
package com.obrinix.repository

import com.obrinix.model.ModuleWithTopics
import com.obrinix.model.Note
import com.obrinix.model.NoteWithModuleDto
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Columns
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class NotesRepository(private val supabase: SupabaseClient) {

    /**
     * module is the module of the first topic that links the note, or null when none does.
     */
    data class NoteDetails(val note: Note, val module: ModuleWithTopics?)

    suspend fun getNoteDetails(noteId: String): NoteDetails {
        val dto = supabase.from("notes")
            .select(Columns.raw("id, name, content, topic_materials(topics(modules(*)))")) {
                filter { eq("id", noteId) }
            }.decodeSingle<NoteWithModuleDto>()
        return NoteDetails(
            note = Note(dto.id, dto.name, dto.content),
            module = dto.topicMaterials.firstOrNull()?.topics?.modules
        )
    }

    suspend fun updateNote(noteId: String, name: String, content: String) {
        // Only name and content are sent, so the note's other columns keep their values.
        supabase.from("notes").update(buildJsonObject {
            put("name", name)
            put("content", content)
        }) {
            filter { eq("id", noteId) }
        }
    }
}
