/*
 * Shows a Material 3 search bar for topics whose query text and expanded state belong to the
 * caller and change only through the passed callbacks. Typing goes to onQueryChange, the keyboard
 * search action goes to onSearch, and the expanded content lists the given results, each one
 * clickable through onResultClick. Colors are read once and shared by the bar and its input field
 * so both match.
 */
package com.obrinix.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.SearchBar
import androidx.compose.material3.SearchBarDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obrinix.model.DisplayTopic

/**
 * Marking the function with this experimental annotation passes the opt-in requirement on to every
 * caller.
 */
@ExperimentalMaterial3Api
@Composable
fun TopicSearchBar(
    query: String,
    onQueryChange: (String) -> Unit,
    onSearch: (String) -> Unit,
    searchResults: List<DisplayTopic>,
    onResultClick: (DisplayTopic) -> Unit,
    modifier: Modifier = Modifier,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit
) {
    val colors = SearchBarDefaults.colors()
    SearchBar(
        inputField = {
            SearchBarDefaults.InputField(
                query = query,
                onQueryChange = onQueryChange,
                onSearch = onSearch,
                expanded = expanded,
                onExpandedChange = onExpandedChange,
                placeholder = { Text("Search topics...")},
                leadingIcon = {
                    Icon(Icons.Default.Search, contentDescription = "Search icon")
                },
                trailingIcon = {
                    AnimatedVisibility(visible = expanded) {
                        // Closing only asks the caller to collapse the bar; the query is left as
                        // it is because onQueryChange is not called.
                        IconButton(onClick = { onExpandedChange(false) }) {
                            Icon(Icons.Default.Close, contentDescription = "Close search")
                        }
                    }
                },
                colors = colors.inputFieldColors
            )
        },
        expanded = expanded,
        onExpandedChange = onExpandedChange,
        modifier = modifier,
        colors = colors,
        content = {
            if (searchResults.isEmpty() && query.isNotEmpty()) {
                // The message appears only when the query is non-empty and nothing matched; an
                // empty query with no results falls to the else branch and shows nothing.
                ListItem(
                    headlineContent = { Text("No results found for \"$query\"") }
                )
            } else {
                // Each row shows the topic name with its module name beneath it; clicking hands
                // the whole DisplayTopic to onResultClick, and nothing here collapses the bar.
                searchResults.forEach { topic ->
                    ListItem(
                        headlineContent = { Text(topic.topic.name) },
                        supportingContent = { Text("In module: ${topic.module.name}") },
                        modifier = Modifier
                            .clickable { onResultClick(topic) }
                            .fillMaxWidth()
                    )
                }
            }
        }
    )
}
