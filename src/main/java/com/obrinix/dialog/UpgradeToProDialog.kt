/*
 * Renders the Pro upgrade dialog from the state of a PaywallViewModel obtained through
 * koinScreenModel. It shows a logo, a feature checklist, then either a spinner or one selectable
 * card per product. The chosen plan lives in local Compose state. The first product is preselected
 * once products arrive. The purchase button passes the chosen product, the platform purchase
 * context and the dismiss callback to paywallViewModel.purchase. Loading and purchasing flags from
 * the state disable the button and swap its contents for progress indicators.
 */
package com.obrinix.dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Badge
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.obrinix.model.PurchaseOption
import com.obrinix.ui.theme.Padding
import com.obrinix.util.LogoWithText
import com.obrinix.util.getPlatformPurchaseContext
import com.obrinix.viewmodel.PaywallViewModel
import io.github.hristogochev.vortex.koin.koinScreenModel

/**
 * Dialog offering the Pro upgrade, listing its features and the purchasable plans.
 */
@Composable
fun UpgradeToProDialog(
    onDismissRequest: () -> Unit
) {
    val paywallViewModel = koinScreenModel<PaywallViewModel>()

    // Collecting the flow as state makes every new uiState value recompose the dialog; products,
    // isLoadingProducts and isPurchasing are the fields read below.
    val uiState by paywallViewModel.uiState.collectAsState()
    // 1. Get the platform-specific purchase context
    val purchaseContext = getPlatformPurchaseContext()

    // 2. Track which product the user selected. Default to null until loaded.
    var selectedOption by remember { mutableStateOf<PurchaseOption?>(null) }

    // 3. Auto-select the first product when products load
    val products = uiState.products
    // The effect reruns whenever the products value changes, but it assigns only while nothing is
    // selected, so a plan the user already tapped survives a reload. For example, products [A, B]
    // arriving with no selection picks A; an empty list leaves the selection null.
    LaunchedEffect(products) {
        if (selectedOption == null) {
            selectedOption = uiState.products.firstOrNull()
        }
    }

    // Dialog calls onDismissRequest when the user taps outside or presses back, so the caller owns
    // whether the dialog stays visible.
    Dialog(
        onDismissRequest = onDismissRequest
    ) {
        Card(
            shape = MaterialTheme.shapes.large,
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            Column(
                modifier = Modifier
                    .padding(Padding.large),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Logo
                LogoWithText()

                Spacer(modifier = Modifier.height(Padding.small))

                // Title
                Text(
                    text = "Unlock Obrinix Pro",
                    style = MaterialTheme.typography.headlineMedium,
                    textAlign = TextAlign.Center
                )

                // Subtitle under the title, kept as a single plain line of body text.
                Text("Get complete access and study without limits")

                Spacer(modifier = Modifier.height(Padding.medium))

                // 2. Feature List
                FeatureRow("Unlock ALL questions and topics")
                FeatureRow("Study your way by skipping questions")
                FeatureRow("Unlimited learning with intelligent spaced repetition")

                Spacer(modifier = Modifier.height(Padding.large))

                // 3. Product Selection
                if (uiState.isLoadingProducts) {
                    // While products load, this spinner takes the place of the whole plan list,
                    // and the purchase button is disabled by the same flag.
                    Box(
                        modifier = Modifier.padding(vertical = Padding.large),
                        contentAlignment = Alignment.TopStart
                    ) {
                        CircularProgressIndicator()
                    }
                } else {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(Padding.small),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // An empty list draws no cards, and the selection stays null: say so.
                        if (uiState.products.isEmpty()) Text("No plans are available in the store right now.")
                        // Each product becomes one full-width card, in the order the state lists
                        // them.
                        uiState.products.forEach { product ->
                            val title = product.name
                            val price = product.formattedPrice
                            val description = product.description
                            // The badge rule is a case-sensitive substring test on the store id:
                            // "pro_yearly" gets "Save 20%", while "pro_monthly" gets null and
                            // PlanCard omits the badge.
                            val badgeText = if (product.platformSpecificId.contains("yearly")) "Save 20%" else null

                            // Matching by platformSpecificId rather than object identity keeps a
                            // card highlighted when the list is reloaded with new instances of the
                            // same product.
                            val isSelected = selectedOption?.platformSpecificId == product.platformSpecificId

                            // Tapping a card replaces the selection with that product, which
                            // recolors the cards and changes the button text on the next
                            // recomposition.
                            PlanCard(
                                title = title,
                                price = price,
                                description = description,
                                badgeText = badgeText,
                                isSelected = isSelected,
                                onClick = { selectedOption = product },
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(Padding.large))

                // 4. Action Buttons
                Button(
                    onClick = {
                        selectedOption?.let { product ->
                            paywallViewModel.purchase(product, purchaseContext, onDismissRequest)
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    // Disable if loading, purchasing, OR if no product is selected yet
                    enabled = !uiState.isPurchasing && !uiState.isLoadingProducts && selectedOption != null
                ) {
                    // During a purchase a small spinner in the button's content color replaces the
                    // label; the enabled condition above also blocks repeat taps until
                    // isPurchasing clears.
                    if (uiState.isPurchasing) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            color = LocalContentColor.current,
                            strokeWidth = 2.dp
                        )
                    } else {
                        // 5. Dynamic Button Text
                        val buttonText = selectedOption?.formattedPrice?.let { price ->
                            "Continue - $price"
                        } ?: "Continue With Pro" // Fallback when no product or price is available

                        // With a selected product whose formattedPrice is "$4.99", this reads
                        // "Continue - $4.99".
                        Text(buttonText)
                    }
                }
            }
        }
    }
}

// --- Feature line with a check icon ---
@Composable
private fun FeatureRow(text: String) {
    // Lays out one checklist line: a check icon, a small gap, then the feature text, vertically
    // centered.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is decorative, so it has no content description; the text beside it carries the
        // meaning for accessibility services.
        Icon(
            imageVector = Icons.Default.Check,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary
        )
        Spacer(modifier = Modifier.width(Padding.small))
        Text(
            text = text,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

// --- Reusable Plan Card Composable ---
@Composable
private fun PlanCard(
    title: String,
    price: String?,
    description: String,
    badgeText: String? = null,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Determine border and container styles based on selection state
    val borderStyle = if (isSelected) {
        // A selected plan gets a 2 dp primary-colored outline; unselected plans get no border at
        // all.
        BorderStroke(2.dp, MaterialTheme.colorScheme.primary)
    } else {
        null
    }
    val containerColor = if (isSelected) {
        // The selected plan also switches to the primary container color, so selection is shown by
        // color as well as by the border.
        MaterialTheme.colorScheme.primaryContainer
    } else {
        MaterialTheme.colorScheme.surfaceVariant
    }

    // Passing onClick makes the whole card the tap target.
    Card(
        onClick = onClick,
        modifier = modifier,
        colors = CardDefaults.cardColors(
            containerColor = containerColor
        ),
        border = borderStyle
    ) {
        Column(
            modifier = Modifier
                .padding(Padding.medium)
        ) {
            // FlowRow lets the badge wrap beneath the title when a long title leaves no room on
            // the same line.
            FlowRow(
                itemVerticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                )

                if (badgeText != null) {
                    // The gap is added only together with the badge, so a title without a badge
                    // has no trailing space.
                    Spacer(modifier = Modifier.width(Padding.small))
                    Badge(
                        containerColor = MaterialTheme.colorScheme.primary
                    ) {
                        Text(badgeText)
                    }
                }
            }
            // The price is nullable; when it is missing the card shows only the title and
            // description.
            if (price != null) {
                Text(
                    text = price,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineSmall
                )
            }
            // The description is always shown, in small body text under the price.
            Text(
                text = description,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
