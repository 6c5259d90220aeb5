/*
 * Shows a dialog that lists every entry of avatarList as a tappable image in a three-column grid.
 * Tapping an image reports that entry through onAvatarSelected and then closes the dialog through
 * onDismissRequest. The confirm button and the dialog's own dismissal only close it and report
 * nothing. The caller decides whether the dialog is shown.
 */
package com.obrinix.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.obrinix.ui.theme.Padding
import com.obrinix.util.avatarList

@Composable
fun AvatarSelector(onDismissRequest: () -> Unit, onAvatarSelected: (String) -> Unit) {
    AlertDialog(onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = onDismissRequest) {

            }
        },
        title = {

        },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                LazyVerticalGrid(columns = GridCells.Fixed(3)) {
                    // Each entry becomes its own grid item, so seven entries, for example, fill
                    // rows of 3, 3 and 1.
                    avatarList.forEach { avatar ->
                        item{
                            // The same string serves as the image model and as the reported value.
                            AsyncImage(
                                model = avatar,
                                contentDescription = "Profile picture",
                                modifier = Modifier
                                    .size(100.dp)
                                    .clickable {
                                        // The selection is reported before dismissal, so the
                                        // caller gets the value while the dialog is still open.
                                        onAvatarSelected(avatar)
                                        onDismissRequest()
                                    }
                                    .padding(Padding.medium)

                            )
                        }
                    }
                }

            }
        }
    )
}
