/*
 * Shows the learning materials of one topic. TopicScreen is a navigation screen that holds only
 * the topic id and passes it to TopicScreenContent. That function gets a screen-scoped
 * TopicViewModel built with the id and recomposes from its uiState. The module colour from the
 * loaded topic details is blended by harmonizeWith into both the top bar and every material card.
 * The list shows three placeholder cards while loading, then one card per material, dispatched by
 * MaterialItem to VideoMaterial, NotesMaterial or QuizMaterial. When vm.amTeacher() is true, an
 * overflow menu sets selectedMaterialType, and that value opens the matching add dialog until it
 * is cleared.
 */
package com.obrinix.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Article
import androidx.compose.material.icons.filled.Biotech
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Quiz
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obrinix.LocalSnackbarHostState
import com.obrinix.dialog.AddNoteDialog
import com.obrinix.dialog.AddQuizDialog
import com.obrinix.dialog.AddVideoDialog
import com.obrinix.model.MaterialType
import com.obrinix.model.TopicMaterialItem
import com.obrinix.ui.ConstrainedWidthContainer
import com.obrinix.ui.shimmerEffect
import com.obrinix.ui.theme.Padding
import com.obrinix.ui.theme.harmonizeWith
import com.obrinix.viewmodel.TopicViewModel
import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.navigator.LocalNavigator
import io.github.hristogochev.vortex.screen.Screen
import java.io.Serializable
import kotlinx.coroutines.launch
import org.koin.core.parameter.parametersOf

/**
 * Holds only the topic id; as a data class, two screens for the same id compare equal.
 */
data class TopicScreen(private val topicId: String) : Screen, Serializable {
    @Composable
    override fun Content() {
        TopicScreenContent(topicId = topicId)
    }
}

/**
 * The experimental opt-in is needed because LargeTopAppBar and TopAppBarDefaults.topAppBarColors
 * are experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopicScreenContent(
    topicId: String
) {
    // koinScreenModel keeps one TopicViewModel for this screen's lifetime, and parametersOf hands
    // topicId to its Koin definition. The id is therefore fixed when the model is first created,
    // and later recompositions reuse that same instance.
    val vm = koinScreenModel<TopicViewModel>(
        parameters = { parametersOf(topicId) }
    )

    // Every new uiState emission recomposes the screen; isLoading, topicDetails and materials are
    // all read from this one snapshot, so the bar and the list always agree on the loading state.
    val uiState by vm.uiState.collectAsState()
    // Drives the dropdown's expanded flag: the overflow button sets it, and dismissing the menu or
    // clicking any item clears it.
    var showMenu by remember { mutableStateOf(false) }
    // Null means no dialog is shown; a non-null value selects which add dialog the when block
    // below composes. Each dialog's onDismiss sets it back to null, as do the video and note add
    // callbacks.
    var selectedMaterialType by remember { mutableStateOf<MaterialType?>(null) }

    // Null until the topic details and their module have loaded; harmonizeWith accepts the
    // nullable value, so the bar and the cards can be coloured before a module colour exists.
    val loadedColor = uiState.topicDetails?.module?.color
    // Nullable, so every navigation call below uses ?. and does nothing when no navigator is
    // provided.
    val navigator = LocalNavigator.current

    // While loading, the bar has an empty title and no back button or actions; the full bar
    // replaces it once isLoading turns false.
    Scaffold(topBar = {
        if (uiState.isLoading) {
            LargeTopAppBar(
                title = {},
            )
        } else {
            // The title falls back to "Topic" when the details or their topic are still null after
            // loading.
            LargeTopAppBar(
                title = {
                    Text(
                        text = uiState.topicDetails?.topic?.name ?: "Topic",
                        modifier = Modifier.then(
                            if (uiState.isLoading) Modifier.shimmerEffect() else Modifier
                        )
                    )
                },
                navigationIcon = {
                    IconButton({
                        navigator?.popGesture()
                    }) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null
                        )
                    }
                },
                actions = {
                    // Only teachers may add materials to a topic
                    if (vm.amTeacher()) {
                        // The Box wraps the button and the DropdownMenu together so the menu is
                        // positioned against the overflow button.
                        Box(
                            contentAlignment = Alignment.TopStart,
                        ) {
                            IconButton({
                                showMenu = true
                            }) {
                                Icon(
                                    imageVector = Icons.Filled.MoreVert,
                                    contentDescription = "Options"
                                )
                            }
                            DropdownMenu(
                                expanded = showMenu,
                                onDismissRequest = { showMenu = false }
                            ) {
                                // Each item sets the material type and closes the menu in the same
                                // click, so the menu is already gone when the dialog appears.
                                DropdownMenuItem(
                                    onClick = {
                                        selectedMaterialType = MaterialType.video
                                        showMenu = false
                                    },
                                    text = {
                                        Text("Add Video")
                                    },
                                    enabled = false
                                )
                                DropdownMenuItem(
                                    onClick = {
                                        selectedMaterialType = MaterialType.note
                                        showMenu = false
                                    },
                                    text = { Text("Create Note") }
                                )
                                DropdownMenuItem(
                                    onClick = {
                                        selectedMaterialType = MaterialType.quiz
                                        showMenu = false
                                    },
                                    text = {
                                        Text("Create Quiz")
                                    },
                                    enabled = false
                                )
                            }

                        }
                    }

                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = harmonizeWith(loadedColor, MaterialTheme.colorScheme.surfaceContainer)
                ),
            )
        }

    }) { paddingValues ->
        ConstrainedWidthContainer(
            maxWidth = 800.dp,
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Lazy, so only the visible material cards are composed; contentPadding and item
            // spacing both use Padding.medium.
            LazyColumn(
                contentPadding = PaddingValues(Padding.medium),
                verticalArrangement = Arrangement.spacedBy(Padding.medium, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                if (uiState.isLoading) {
                    // Three empty placeholder cards stand in for the list while the materials
                    // load.
                    items(3) {
                        ShimmeringMaterialCard()
                    }
                } else if (uiState.materials.isEmpty()) {
                    item {
                    }
                } else {
                    // One MaterialItem per material, each given the same module colour; no key is
                    // passed, so items are tracked by their position in the list.
                    items(uiState.materials) { item ->
                        MaterialItem(
                            item,
                            color = loadedColor
                        )
                    }
                }
            }
        }


        // This scope belongs to the composition, so an addNote call that is still running is
        // cancelled if the screen leaves composition first.
        val scope = rememberCoroutineScope()

        // At most one dialog is shown at a time, picked by selectedMaterialType.
        when (selectedMaterialType) {
            MaterialType.video -> {
                AddVideoDialog(
                    onDismiss = { selectedMaterialType = null },
                    onAdd = { title, url, isPublic ->
                        selectedMaterialType = null
                    }
                )
            }

            MaterialType.note -> {
                // The dialog closes immediately while addNote runs in scope. A non-null result is
                // passed to NoteScreen, which takes a note id elsewhere in this file. A null
                // result keeps the user on this screen.
                AddNoteDialog(
                    onDismiss = { selectedMaterialType = null },
                    onAdd = { name, content ->
                        scope.launch { vm.addNote(name, content)?.let { navigator?.push(NoteScreen(it)) } }
                        selectedMaterialType = null
                    }
                )
            }

            MaterialType.quiz -> {
                AddQuizDialog(
                    onDismiss = { selectedMaterialType = null },
                )
            }

            null -> Unit
        }
    }
}

/**
 * A video card: a 16:9 thumbnail with a play icon, above the title and a duration line from
 * formatDuration. Tapping launches launchVideoSnackbar on the app-wide LocalSnackbarHostState
 * inside a coroutine, because showing a snackbar suspends.
 */
@Composable
fun VideoMaterial(video: TopicMaterialItem.Video, color: Color) {
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = LocalSnackbarHostState.current
    Card(
        onClick = {
            coroutineScope.launch { launchVideoSnackbar(snackbarHostState) }
        },
        colors = CardDefaults.cardColors(containerColor = color),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column {
            // Box draws its children in order, so the faint 64 dp circle sits behind the solid 48
            // dp arrow, and both are centred on the 16:9 area.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f)
                    .background(MaterialTheme.colorScheme.surfaceContainerHighest)
            ) {
                Icon(
                    imageVector = Icons.Filled.PlayCircle,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f),
                    modifier = Modifier.size(64.dp)
                )

                Icon(
                    imageVector = Icons.Filled.PlayArrow,
                    contentDescription = "Play Video",
                    tint = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.size(48.dp)
                )
            }

            Row(
                modifier = Modifier
                    .padding(Padding.medium),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) takes all the width left over, which pushes the chevron to the
                // trailing edge.
                Column(
                    modifier = Modifier
                        .weight(1f)
                ) {
                    Text(video.title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    Text(
                        text = formatDuration(video.durationSeconds),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                Icon(
                    imageVector = Icons.Filled.ChevronRight,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f)
                )
            }
        }
    }
}

/**
 * Tapping pushes NoteScreen with this note's id; the layout itself comes from BaseMaterialCard.
 */
@Composable
fun NotesMaterial(notes: TopicMaterialItem.Notes, color: Color) {
    val navigator = LocalNavigator.current
    BaseMaterialCard(
        color = color,
        onClick = { navigator?.push(NoteScreen(notes.id)) },
        icon = Icons.Filled.Description,
        backgroundIcon = Icons.AutoMirrored.Filled.Article,
        title = notes.name,
        subtitle = "Reading material"
    )
}

@Composable
fun QuizMaterial(quiz: TopicMaterialItem.Quiz, color: Color) {
    val navigator = LocalNavigator.current
    // takeIf turns a blank description into null, so both null and blank text fall back to
    // "Practice Questions".
    val title = quiz.description?.takeIf { it.isNotBlank() } ?: "Practice Questions"
    // Example: a questionCount of 12 gives "12 questions", while 0 or a negative count gives
    // "Review key concepts".
    val subtitle = when {
        quiz.questionCount > 0 -> "${quiz.questionCount} questions"
        else -> "Review key concepts"
    }

    // Tapping pushes PracticeScreen with the quiz id.
    BaseMaterialCard(
        color = color,
        onClick = { navigator?.push(PracticeScreen(quiz.id)) },
        icon = Icons.Filled.Quiz,
        backgroundIcon = Icons.Filled.Biotech,
        title = title,
        subtitle = subtitle
    )
}

/**
 * A card with no content that fills the width, shown three times while the list loads.
 */
@Composable
private fun ShimmeringMaterialCard() {
    Card(modifier = Modifier.fillMaxWidth()) {
    }
}

/**
 * Shared layout for the notes and quiz cards: a faint decorative icon behind a row with an icon
 * tile, the title and subtitle, and a chevron. The whole card is the click target.
 */
@Composable
private fun BaseMaterialCard(
    color: Color,
    onClick: () -> Unit,
    icon: ImageVector,
    backgroundIcon: ImageVector,
    title: String,
    subtitle: String
) {
    Card(
        onClick = onClick,
        colors = CardDefaults.cardColors(containerColor = color),
    ) {
        // CenterEnd puts the decorative icon at the trailing edge. The Row is added after it, so
        // the Row draws on top.
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.CenterEnd,
        ) {
            // At 5% alpha, rotated -20 degrees and shifted 16 dp toward the end, the icon reads as
            // background texture behind the text.
            Icon(
                imageVector = backgroundIcon,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f),
                modifier = Modifier
                    .size(80.dp)
                    .rotate(-20f)
                    .offset(x = 16.dp)
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Padding.medium),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A 48 dp tile with 12 dp corners; clip comes before background so the fill
                // follows the rounded shape rather than a square.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .size(48.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(MaterialTheme.colorScheme.surfaceContainerHighest)
                ) {
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.primary
                    )
                }

                Spacer(modifier = Modifier.width(Padding.medium))

                // weight(1f) lets long titles take the space and keeps the chevron at the end
                // after the small spacer.
                Column(
                    modifier = Modifier
                        .weight(1f)
                ) {
                    Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    Text(
                        text = subtitle,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }

                Spacer(modifier = Modifier.width(Padding.small))

                Icon(
                    imageVector = Icons.Filled.ChevronRight,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f)
                )
            }
        }
    }
}

/**
 * Shows whole minutes from integer division, or otherwise the seconds. For example, 125 gives "2
 * min video" with the 5 seconds dropped, 45 gives "45 sec video", and 3600 gives "60 min video".
 * Null, 0 or a negative value gives just "Video".
 */
private fun formatDuration(seconds: Int?): String {
    if (seconds == null || seconds <= 0) return "Video"
    val minutes = seconds / 60
    return if (minutes > 0) {
        "$minutes min video"
    } else {
        "$seconds sec video"
    }
}
