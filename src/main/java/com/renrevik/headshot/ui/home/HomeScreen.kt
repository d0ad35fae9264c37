/*
 * Builds the home screen with Jetpack Compose: a scrollable page where a banner image sits behind
 * a rounded content sheet that holds a tool row, ID-photo shortcut cards and a "more" link. The
 * screen keeps no state of its own apart from remembered parameter lookups. Each tap it handles
 * goes to one of the three callbacks given to HomeScreen: banner, tools and the list link use
 * navigateWithTrial, the settings icon uses navigateToMine, and photo-size cards report a
 * parameter id through navigateToHeadShotParameter. IDPhotoItem is the shared card for each size
 * shortcut, showing a HeadShotParameter as a title, an optional badge and a millimetre size line.
 */
package com.renrevik.headshot.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrevik.headshot.R
import renrevik.common.basic.route.TrialRoute
import renrevik.image.aigc.ImageAigcRoutes
import renrevik.image.aigc.headshot.utils.HeadShotParameter
import renrevik.image.aigc.headshot.utils.HeadShotParameterUtils
import renrevik.image.tools.ImageToolsRoutes

/**
 * Stateless entry composable: it does no navigation itself and only calls the three callbacks, so
 * the caller decides what each route or id opens.
 */
@Composable
fun HomeScreen(
    navigateToMine: () -> Unit,
    navigateToHeadShotParameter: (Int) -> Unit,
    navigateWithTrial: (route: TrialRoute) -> Unit,
) {
    // The content lambda's PaddingValues (used as it) is read only once, for the bottom inset of
    // the last row; top padding is not applied, so the banner is drawn from the very top.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
    ) {

        // Banner and sheet are stacked inside one Box rather than a Column, so they share the same
        // top edge; the sheet is moved down by its own top padding and scrolls together with the
        // banner.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {

            val density = LocalDensity.current
            // The window width is used in place of the measured banner width, so the overlap
            // matches the banner only while the banner spans the full window. Example: a 1080 px
            // wide window gives 1080 × 603 / 1128 ≈ 577.3 px of banner height; 94% of that is ≈
            // 542.7 px, or about 197 dp at density 2.75, which leaves roughly 6% of the banner
            // under the sheet's rounded corners.
            val info = LocalWindowInfo.current
            // Fills the width and keeps its aspect ratio through FillWidth; its height is what the
            // sheet's top padding is meant to track.
            Image(
                painter = painterResource(R.drawable.home_banner),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Routes go through navigateWithTrial as TrialRoute values, the same route
                        // that the "more" button below also opens.
                        navigateWithTrial(ImageAigcRoutes.HeadShotList)
                    },
                contentScale = ContentScale.FillWidth
            )
            // Content sheet overlaps the bottom of the banner (banner aspect 1128:603)
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = with(density) {
                        (info.containerSize.width * 603f / 1128f * 0.94f).toDp()
                    })
                    .background(
                        MaterialTheme.colorScheme.background,
                        RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp)
                    )
            ) {
                // Header row: SpaceBetween pushes the title to the start and the settings button
                // to the end.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "工具箱",
                        modifier = Modifier.padding(start = 16.dp),
                        fontWeight = FontWeight.Bold
                    )
                    // Only this button calls navigateToMine.
                    IconButton(
                        modifier = Modifier.padding(end = 16.dp),
                        onClick = navigateToMine) {
                        Icon(
                            Icons.Filled.Settings,
                            contentDescription = "点击设置"
                        )
                    }
                }
                // Four tool cards with equal weight, so each takes a quarter of the width left
                // after three 16 dp gaps; they are aligned to the top because their images may
                // differ in height.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .padding(top = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Every tool image is clickable and opens its route through navigateWithTrial;
                    // only the route passed differs between the four.
                    Image(
                        painter = painterResource(R.drawable.home_card_zjjx),
                        contentDescription = null,
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                navigateWithTrial(ImageAigcRoutes.Anime)
                            },
                        contentScale = ContentScale.FillWidth
                    )
                    Image(
                        painter = painterResource(R.drawable.home_card_bjhs),
                        contentDescription = null,
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                navigateWithTrial(ImageToolsRoutes.Format)
                            },
                        contentScale = ContentScale.FillWidth
                    )
                    Image(
                        painter = painterResource(R.drawable.home_card_xgdx),
                        contentDescription = null,
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                navigateWithTrial(ImageAigcRoutes.SuperResolution)
                            },
                        contentScale = ContentScale.FillWidth
                    )
                    Image(
                        painter = painterResource(R.drawable.home_card_cjzp),
                        contentDescription = null,
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                navigateWithTrial(ImageAigcRoutes.FaceRestoration)
                            },
                        contentScale = ContentScale.FillWidth
                    )
                }

                // 证件照列表
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.5f)
                        .padding(horizontal = 16.dp)
                        .padding(top = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // remember with no key runs the lookup once for as long as this call site
                    // stays in the composition, so it is not repeated on recomposition.
                    val headShot2Inch = remember {
                        HeadShotParameterUtils.getHeadShotParameterById(3)
                    }
                    // The Row's aspectRatio is set before its padding, so the outer box is
                    // width/1.5 tall. Example: at 360 dp wide the row is 240 dp tall, leaving 328
                    // × 224 dp inside the padding; after the 16 dp gap, 312 dp is split 0.5 : 1,
                    // giving this card 104 dp and the column 208 dp, with the card filling the
                    // full 224 dp height.
                    Card(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(0.5f),
                        onClick = {
                            navigateToHeadShotParameter(headShot2Inch.id)
                        }
                    ) {
                        // The card's click sends the remembered parameter's id, not a fixed
                        // number, so it always matches what the content shows.
                        HeadShotCardContent(
                            headShotParameter = headShot2Inch,
                        )
                    }
                    // Both items carry weight(1f), so they split the height left after the 16 dp
                    // gap evenly; with 224 dp that is 104 dp each.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        val idPhoto1Inch = remember {
                            HeadShotParameterUtils.getHeadShotParameterById(0)
                        }
                        val idPhotoSmall1Inch = remember {
                            HeadShotParameterUtils.getHeadShotParameterById(2)
                        }
                        // isCommon is true only for this item, which adds the badge icon next to
                        // its name.
                        IDPhotoItem(
                            parameter = idPhoto1Inch,
                            onSelect = {
                                navigateToHeadShotParameter(it)
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            isCommon = true
                        )
                        IDPhotoItem(
                            parameter = idPhotoSmall1Inch,
                            onSelect = {
                                navigateToHeadShotParameter(it)
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                        )
                    }
                }

                // 热门证件照
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(text = "热门证件照", fontWeight = FontWeight.Bold)
                    Image(
                        painter = painterResource(R.drawable.icon_rm),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .width(32.dp),
                        contentScale = ContentScale.FillWidth
                    )
                    // The weighted Spacer takes the free width, pushing the "more" button to the
                    // row's end.
                    Spacer(modifier = Modifier.weight(1f))
                    // Opens the same HeadShotList route as the banner.
                    TextButton(
                        onClick = { navigateWithTrial(ImageAigcRoutes.HeadShotList) }
                    ) {
                        Text(text = "更多")
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowForward, contentDescription = "更多")
                    }
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .padding(top = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The same id 0 lookup is also made in the row above; each remember call site
                    // holds its own result, so the two do not share it.
                    val idPhoto1Inch = remember {
                        HeadShotParameterUtils.getHeadShotParameterById(0)
                    }
                    val idPhotoVisa = remember {
                        HeadShotParameterUtils.getHeadShotParameterById(113)
                    }
                    val idPhotoPassport = remember {
                        HeadShotParameterUtils.getHeadShotParameterById(138)
                    }
                    // The three items have equal weight and no fixed height, so each card's height
                    // follows its own text.
                    IDPhotoItem(
                        parameter = idPhoto1Inch,
                        onSelect = {
                            navigateToHeadShotParameter(it)
                        },
                        modifier = Modifier.weight(1f)
                    )
                    IDPhotoItem(
                        parameter = idPhotoVisa,
                        onSelect = {
                            navigateToHeadShotParameter(it)
                        },
                        modifier = Modifier.weight(1f)
                    )
                    IDPhotoItem(
                        parameter = idPhotoPassport,
                        onSelect = {
                            navigateToHeadShotParameter(it)
                        },
                        modifier = Modifier.weight(1f)
                    )
                }

                // The bottom padding adds the Scaffold's bottom inset to the usual 16 dp, so the
                // last row can scroll clear of that inset instead of ending behind it.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .padding(top = 16.dp, bottom = it.calculateBottomPadding() + 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Same pattern as the row above: three lookups remembered once each, shown as
                    // equal-width cards.
                    val idPhotoGaokao = remember {
                        HeadShotParameterUtils.getHeadShotParameterById(66)
                    }
                    val idPhotoSchoolEnrollment = remember {
                        HeadShotParameterUtils.getHeadShotParameterById(139)
                    }
                    val idPhotoDriverLicense = remember {
                        HeadShotParameterUtils.getHeadShotParameterById(38)
                    }
                    IDPhotoItem(
                        parameter = idPhotoGaokao,
                        onSelect = {
                            navigateToHeadShotParameter(it)
                        },
                        modifier = Modifier.weight(1f)
                    )
                    IDPhotoItem(
                        parameter = idPhotoSchoolEnrollment,
                        onSelect = {
                            navigateToHeadShotParameter(it)
                        },
                        modifier = Modifier.weight(1f)
                    )
                    IDPhotoItem(
                        parameter = idPhotoDriverLicense,
                        onSelect = {
                            navigateToHeadShotParameter(it)
                        },
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
    }
}

/**
 * One clickable size card; the caller's modifier sets its weight and size, and a click reports
 * parameter.id to onSelect, which every caller here forwards to navigateToHeadShotParameter.
 */
@Composable
private fun IDPhotoItem(
    parameter: HeadShotParameter,
    onSelect: (id: Int) -> Unit,
    modifier: Modifier = Modifier,
    isCommon: Boolean = false
) {
    Card(
        modifier = modifier,
        onClick = {
            onSelect(parameter.id)
        }
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, top = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Limited to one line with an ellipsis, so a long name is cut off rather than wrapped,
            // which keeps the name line a single line tall in every card.
            Text(text = parameter.name, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
            // The badge is only added when isCommon is set; otherwise the row holds just the name.
            if (isCommon) {
                Image(
                    painter = painterResource(R.drawable.icon_cy),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .width(24.dp),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
        val width = parameter.mmSize.width
        val height = parameter.mmSize.height
        // The size text comes from string templates of the two mmSize values; for example, values
        // that print as 25 and 35 give "25mm x 35mm".
        val size = "${width}mm x ${height}mm"
        // Drawn smaller and in gray below the name; the bottom padding here is the only bottom
        // spacing inside the card.
        Text(
            text = size,
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, bottom = 16.dp),
            color = Color.Gray,
            fontSize = 12.sp
        )
    }
}
