package com.obrinix.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Enum que representa los roles disponibles en el sistema.
 */
@Serializable
enum class Role {
    /**
     * Serialized values are lowercase; renaming constants leaves the wire format unchanged.
     */
    @SerialName("student")
    STUDENT,

    @SerialName("exstudent")
    EXSTUDENT,

    @SerialName("teacher")
    TEACHER,

    @SerialName("admin")
    ADMIN
}
