/*
 * Lists kinds of card; QUIZ_COMPLETE is the only one declared.
 */
package com.obrinix.model

enum class CardType {
    QUIZ_COMPLETE,
}
