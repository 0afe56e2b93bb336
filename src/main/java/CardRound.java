/*
 * Runs one round of a three-seat card game on a MIDP canvas. startRound resets the per-round state
 * and loads images, update is the per-frame logic, and paint draws the same state. update steps
 * through four phases: an animated deal that then shuffles 54 card values into three 17-card hands
 * and a 3-card kitty; bidding, where seats 1 and 2 score their own hands and seat 0 picks with a
 * cursor; a pre-play menu with paid extras; and play, where seats 1 and 2 choose cards through
 * analyzeHands, markMatchingCards and markHighestCards while seat 0 selects by cursor. Hands, the
 * CardLayout groupings, the selected flags and the played-card arrays are shared by all of these,
 * and startRound must run before update or paint because it allocates them. When a seat empties
 * its hand, update writes game.scores from startScores, highestBid, penalties and score, then
 * switches the canvas state.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Seat 0 is the human player and turns advance by one mod 3, so the seat that moved just before
 * seat p is (p + 2) % 3 and the one before that is (p + 1) % 3; most of the play logic below
 * relies on this.
 */
public final class CardRound {
    /**
     * Owning canvas; this class reads its score arrays, text renderer, card panel, icons, sound,
     * scroll values and payment results, and calls it for state changes.
     */
    GameCanvas game;
    /**
     * Set back to 0 by every redeal path; paint switches on the same value, so a phase change also
     * changes what is drawn on the next frame.
     */
    private byte phase; // 0=deal, 1=bid, 2=pre-play menu, 3=play
    private Image backdropImage; // 背景
    private Image changeImage; // 光标图标
    private Image endImage; // 叫地主时的背景
    private Image buyImage; // 屏幕中间的菜单背景
    private Image landlordMarker; // 地主标记
    /**
     * Two portraits drawn at fixed spots by paint; startRound builds their names from
     * GameCanvas.chosenGirls.
     */
    private Image[] girlImages;
    /**
     * startRound adds eight regions; paint picks region 3 or 4 depending on MenuScreen.musicOn.
     */
    private TextRenderer menuSprites; // 小菜单的图片
    /**
     * startRound adds 23 regions, matching the 23 given to the constructor; paint refers to them
     * by index.
     */
    private TextRenderer buySprites; // 菜单文字图片
    /**
     * Wraps within 0 to 3; in update, 0 closes the menu, 1 toggles music, 2 opens the help text
     * and 3 leaves to canvas state 1.
     */
    private int menuIndex; // 菜单的选中项索引
    private boolean menuOpen = false; // 游戏菜单是否打开了
    private boolean submenuOpen = false; // 帮助文本是否打开了
    /**
     * After each bid it is recomputed as 3 - highestBid, so the top cursor value plus highestBid
     * is 3; buildPile puts it back to 3 for the next deal.
     */
    private byte maxRaise = 3; // 抢地主时 加注的最大倍数
    /**
     * -1 means the seat has not bid yet in this deal; each bidding step checks the next seat's
     * entry against -1 to learn whether the circle is complete.
     */
    private byte[] levels = {-1, -1, -1}; // 每个玩家叫牌 或抢地主后 赋的值 0 1 2 3
    private byte[] lastBids = {-1, -1, -1}; // 每个玩家刚刚的叫牌 或抢地主的值
    /**
     * Also the base of the final payout, which is this value shifted left by penalties and then by
     * score.
     */
    private byte highestBid; // 最高叫分
    /**
     * Stays -1 between deals so the deal step picks a starting seat; buildPile sets it back to -1
     * once a landlord is known.
     */
    private byte turnOwner = -1; // 当前叫分的玩家
    /**
     * Lets the starting seat rotate: when it is set, the next deal starts with seat previousOwner
     * + 1 mod 3.
     */
    private byte previousOwner = -1; // 上一局首先叫分的玩家
    /**
     * Set to the bidder whenever a bid raises highestBid, so play starts with the landlord;
     * afterwards it advances by one mod 3 after each play or pass.
     */
    private byte currentPlayer = -1; // 当前出牌的玩家
    /**
     * Also indexes which hand gets the kitty in buildPile and which seat is scored as landlord at
     * the end.
     */
    private byte highestBidder = -1; // 叫牌中胜的那一个 也就是地主
    /**
     * Has two meanings: while bidding it is the offset added to highestBid (0 keeps the current
     * bid), and during play it is a 1-based position in seat 0's hand, so slot cursorPos - 1 is
     * the card under it.
     */
    private byte cursorPos; // 光标位置
    /**
     * Wraps within 0 to 3 in the pre-play menu; item 0 starts play, items 1 to 3 call startPayment
     * with actionIndex + 1 and choose the effect applied after confirmation.
     */
    private byte actionIndex; // 操作菜单项索引
    /**
     * Filled from deck positions 51 to 53 once dealing ends; drawn face up during play and merged
     * into the landlord's hand by buildPile.
     */
    private byte[] kitty = new byte[3]; // 底牌 大小为3 的数组
    /**
     * Card values run 1 to 54; throughout, (value - 1) % 13 is used as a rank index and values
     * above 52 are kept out of rank comparisons. A slot set to 0 marks a card just played until
     * the hand is resorted and rebuilt shorter.
     */
    public int[][] hands; // 每个玩家的手牌
    /**
     * null or empty when the seat passed or has not yet played; classify and paint both read it.
     */
    public int[][] playedCards; // 每个玩家刚出的牌
    /**
     * Counted from the selection just before a play, used to size playedCards, then reset to 0
     * after the play is judged.
     */
    public int[] playedCount; // 本轮要出的牌 的数量
    /**
     * During the deal it also serves as the animation counter that climbs to 17; buildPile sets
     * the landlord's entry to 20.
     */
    public byte[] handSizes; // 每个玩家剩余手牌的数量 大小为3
    /**
     * Twenty flags per seat so the landlord's 20-card hand fits; flag k refers to hands[seat][k],
     * and AI code finds k by matching card values, which are unique in the deck.
     */
    private boolean[][] selected; // 玩家是否选择了该牌
    /**
     * Together with accepted it decides paint: revealed and accepted draws that seat's played
     * cards, revealed alone draws the pass icon.
     */
    public boolean[] revealed; // 是否显示每个玩家的出牌结果
    /**
     * Seat 0's cursor and card selection keys act only while its entry is true.
     */
    private boolean[] turnActive; // 是不是当前哪个玩家的回合
    /**
     * Holds the CardLayout.canPlayOn result for the seat's latest attempt, and is cleared for each
     * seat as its turn begins.
     */
    private boolean[] accepted; // 每个玩家的出牌是否被接受了
    /**
     * Set when a payment result arrives; the next key matching mask -1 then applies the bought
     * effect or clears the prompt.
     */
    private boolean confirming; // 二次确认状态
    private boolean actionMenuOpen; // 购买菜单是否打开了
    private boolean challengeMenuOpen; // 第二个购买菜单是否打开了
    /**
     * Set by a paid effect; while no menu or prompt is up, paint draws the hands of seats 1 and 2
     * face up near the top of the screen.
     */
    private boolean showHands; // 是否显示上家 上上家的手牌
    /**
     * Created on the first update; feeds the shuffle, the starting seat, one dealt card in deal
     * mode 0 and the AI thinking delay.
     */
    Random random;
    /**
     * -1 means no countdown is running; a new value 0 to 59 is then drawn and counted down once
     * per update, and an AI seat moves when it reaches 0.
     */
    int delay = -1; // 电脑出牌 拖一拖再出
    /**
     * Raised by one for each confirmed purchase from the play-phase action menu; as a shift count
     * in the payout, each increment doubles the amount won or lost.
     */
    public int score = 0; // 结算时的加倍次数
    /**
     * Raised when an accepted play classifies as a type below 2; it is also a shift count in the
     * payout, so each increment doubles the stake.
     */
    public int penalties = 0; // 结算时的加倍次数
    /**
     * These group arrays are copied from CardLayout's static fields right after each
     * CardLayout.sortAndGroup(hand, true) call, one entry per seat.
     */
    public int[][] jokerGroups; // 每个玩家手上的大小王
    public int[][] quadGroups; // 每个玩家手上四张一样的牌
    public int[][] tripleGroups; // 手上的牌的情况 三张一样的
    public int[][] pairGroups; // 手上的牌的情况 对子
    public int[][] singleGroups; // 手上的牌的情况 单牌
    /**
     * Comes from CardLayout.kickers like the groups above; the AI draws straights, lone leads and
     * the cards added to a triple from it.
     */
    public int[][] kickerGroups;
    /**
     * Counts jokers plus cards whose rank index is 11 or 12; the bidding heuristic reads it.
     */
    public int[] highCardCounts; // 大牌数量
    /**
     * Number of triples in the longest run of consecutive ranks, measured by the deal step and
     * analyzeHands.
     */
    public int[] tripleRuns; // 最长的连续三张
    /**
     * Number of pairs in the longest run of consecutive ranks, counted from pair starts whose rank
     * index is below 8.
     */
    public int[] pairRunLengths; // 最长的连对
    /**
     * Length of the longest run of consecutive single ranks, counted from starts whose rank index
     * is below 4.
     */
    public int[] singleRunLengths; // 最长的顺子
    /**
     * Makes the next deal-phase update advance GameCanvas.dealMode once; it is cleared right
     * after.
     */
    public boolean started; // 是否刚开始一局
    /**
     * Advanced by 2 on each play-phase paint for the scrolling hint strip and reset once the text
     * has left the clip.
     */
    private int scrollX; // 滚动信息 x轴位置
    /**
     * Text scrolled along the bottom strip during the play phase.
     */
    private String hint = "猜测对方手牌，很累吧？按#键，资费后就可以看一眼对方有什么牌哦！看清楚哦！不然会后悔的哦！！";


    /**
     * Only stores the canvas; arrays, images and counters are set up by startRound.
     */
    public CardRound(GameCanvas game) {
        this.game = game;
    }


    /**
     * Resets per-round counters and hand analysis, allocates each array only when it is null and
     * loads each image only when missing, so release followed by startRound rebuilds everything.
     * currentPlayer, highestBidder, turnOwner and score are left as they are here.
     */
    public final void startRound() {
        menuOpen = false;
        menuIndex = 0;
        penalties = 0;
        highestBid = 0;
        cursorPos = 0;
        phase = 0;
        started = true;
        if (highCardCounts == null) {
            highCardCounts = new int[3];
        }
        if (tripleRuns == null) {
            tripleRuns = new int[3];
        }
        if (pairRunLengths == null) {
            pairRunLengths = new int[3];
        }
        if (singleRunLengths == null) {
            singleRunLengths = new int[3];
        }
        if (jokerGroups == null) {
            jokerGroups = new int[3][];
        }
        if (quadGroups == null) {
            quadGroups = new int[3][];
        }
        if (tripleGroups == null) {
            tripleGroups = new int[3][];
        }
        if (pairGroups == null) {
            pairGroups = new int[3][];
        }
        if (singleGroups == null) {
            singleGroups = new int[3][];
        }
        if (kickerGroups == null) {
            kickerGroups = new int[3][];
        }
        if (GameCanvas.startScores == null) {
            GameCanvas.startScores = new int[3];
        }
        if (game.scores == null) {
            game.scores = new int[3];
        }
        // If any seat has dropped to zero or below, all three start again from 3000, so one broke
        // seat resets the whole table.
        if (GameCanvas.startScores[0] <= 0
                || GameCanvas.startScores[1] <= 0
                || GameCanvas.startScores[2] <= 0) {
            GameCanvas.startScores[0] = 3000;
            GameCanvas.startScores[1] = 3000;
            GameCanvas.startScores[2] = 3000;
        }
        game.clearInput();
        game.prepareShop();
        // 17 slots per seat, the size each hand has after the deal; buildPile later gives the
        // landlord a 20-slot array.
        if (hands == null) {
            hands = new int[3][17];
        }
        if (playedCards == null) {
            playedCards = new int[3][];
        }
        if (playedCount == null) {
            playedCount = new int[3];
        }
        if (handSizes == null) {
            handSizes = new byte[3];
        }
        // Sizes start at 0 so the deal animation counts up from an empty table.
        handSizes[0] = 0;
        handSizes[1] = 0;
        handSizes[2] = 0;
        // Clears the previous round's hand analysis and bids so the bidding step sees every seat
        // as not yet bid.
        for (int i = 0; i < 3; i++) {
            singleRunLengths[i] = 0;
            pairRunLengths[i] = 0;
            tripleRuns[i] = 0;
            highCardCounts[i] = 0;
            jokerGroups[i] = null;
            quadGroups[i] = null;
            tripleGroups[i] = null;
            pairGroups[i] = null;
            singleGroups[i] = null;
            kickerGroups[i] = null;
            levels[i] = -1;
        }
        if (selected == null) {
            // Twenty flags per seat, enough for the landlord's hand after the kitty is added.
            selected = new boolean[3][20];
        }
        if (accepted == null) {
            accepted = new boolean[3];
        }
        if (turnActive == null) {
            turnActive = new boolean[3];
        }
        if (revealed == null) {
            revealed = new boolean[3];
        }
        if (backdropImage == null) {
            backdropImage = ImageUtil.loadImage("gamebackdrop");
        }
        if (buyImage == null) {
            buyImage = ImageUtil.loadImage("buyUI");
        }
        if (buySprites == null) {
            buySprites = new TextRenderer(ImageUtil.loadImage(""), 23);
        }
        // Twenty-three regions in a 14-pixel-high strip laid out in rows at y 0, 14, 28 and 42;
        // paint chooses them by index.
        buySprites.addRegion(0, 0, 26, 14);
        buySprites.addRegion(27, 0, 28, 14);
        buySprites.addRegion(55, 0, 28, 14);
        buySprites.addRegion(83, 0, 28, 14);
        buySprites.addRegion(111, 0, 28, 14);
        buySprites.addRegion(139, 0, 28, 14);
        buySprites.addRegion(167, 0, 28, 14);
        buySprites.addRegion(195, 0, 56, 14);
        buySprites.addRegion(251, 0, 55, 14);
        buySprites.addRegion(0, 14, 88, 14);
        buySprites.addRegion(88, 14, 28, 14);
        buySprites.addRegion(116, 14, 28, 14);
        buySprites.addRegion(144, 14, 70, 14);
        buySprites.addRegion(214, 14, 85, 14);
        buySprites.addRegion(0, 28, 84, 14);
        buySprites.addRegion(84, 28, 84, 14);
        buySprites.addRegion(168, 28, 70, 14);
        buySprites.addRegion(238, 28, 56, 14);
        buySprites.addRegion(0, 42, 84, 14);
        buySprites.addRegion(84, 42, 98, 14);
        buySprites.addRegion(182, 42, 42, 14);
        buySprites.addRegion(224, 42, 57, 14);
        buySprites.addRegion(281, 42, 28, 14);
        if (menuSprites == null) {
            menuSprites = new TextRenderer(ImageUtil.loadImage("gamemenu"), 8);
        }
        // Eight 16-pixel-high regions; paint draws them as the in-game menu rows.
        menuSprites.addRegion(0, 0, 68, 16);
        menuSprites.addRegion(0, 16, 31, 16);
        menuSprites.addRegion(31, 16, 4, 16);
        menuSprites.addRegion(35, 16, 15, 16);// 3 开
        menuSprites.addRegion(50, 16, 15, 16);// 4 关
        menuSprites.addRegion(65, 16, 4, 16);
        menuSprites.addRegion(0, 32, 31, 16);
        menuSprites.addRegion(32, 32, 32, 16);
        if (girlImages == null) {
            girlImages = new Image[2];
        }
        if (girlImages[0] == null) {
            // String concatenation, not addition: with chosenGirls[0] equal to 0 the name built is
            // "1" followed by "2", giving "12".
            girlImages[0] = ImageUtil.loadImage(
                            "" + (GameCanvas.chosenGirls[0] + 1) + 2);
        }
        if (girlImages[1] == null) {
            girlImages[1] = ImageUtil.loadImage(
                            "" + (GameCanvas.chosenGirls[1] + 1) + 2);
        }
        if (changeImage == null) {
            changeImage = ImageUtil.loadImage("change");
        }
        if (endImage == null) {
            endImage = ImageUtil.loadImage("endUI");
        }
        if (landlordMarker == null) {
            landlordMarker = ImageUtil.loadImage("");
        }
    }

    /**
     * Called once per frame and dispatched on phase. Each branch either changes state for the next
     * frame or returns early; the deal, bidding and redeal steps all hand control back by setting
     * phase.
     */
    public final void update() {
        // The shuffle and the AI both need a generator, so it is made here on first use.
        if (random == null) {
            random = new Random();
        }
        switch (phase) {
            case 0:
                // dealMode cycles 0, 1, 2 and back to 0, once per new deal; mode 0 gives seat 0 a
                // fixed mix of ranks, the other modes deal round robin.
                if (started) {
                    if (GameCanvas.dealMode < 2) {
                        GameCanvas.dealMode++;
                    } else {
                        GameCanvas.dealMode = 0;
                    }
                    started = false;
                }
                // animFrame cycles 0 to 4; paint slides the three animated cards by it during the
                // deal.
                if (game.animFrame < 4) {
                    game.animFrame++;
                } else {
                    game.animFrame = 0;
                }
                // Each deal-phase update adds one card to each visible hand count; only when all
                // three reach 17 are the cards shuffled and dealt, so the counts on screen match
                // the final hands.
                if (handSizes[0] >= 17
                        && handSizes[1] >= 17
                        && handSizes[2] >= 17) {
                    // New 17-slot arrays, since a landlord's 20-card hand or a hand shrunk by play
                    // is still in place from the last round.
                    for (int i = 0; i < 3; i++) {
                        hands[i] = null;
                        hands[i] = new int[17];
                        for (int j = 0; j < 17; j++) {
                            hands[i][j] = 0;
                        }
                    }
                    // Deck of values 1 to 54, one of each.
                    byte cardsLeft = 54;
                    byte[] cbCardData = new byte[54];// 扑克数据 1 - 54
                    byte[] newCbCardData = new byte[54];
                    for (int i = 0; i < cardsLeft; i++) {
                        cbCardData[i] = (byte) (i + 1);
                    }
                    byte swap;
                    // Fisher–Yates shuffle: a random entry among the first cardsLeft is swapped
                    // into slot cardsLeft - 1 and the range shrinks. The >>> 1 clears the sign bit
                    // so the remainder lies in 0 to cardsLeft - 1; with cardsLeft 54 the pick is 0
                    // to 53 and lands in slot 53.
                    for (; cardsLeft > 0; cardsLeft--) {
                        byte pick = (byte) ((random.nextInt() >>> 1) % cardsLeft);
                        swap = cbCardData[pick];
                        cbCardData[pick] = cbCardData[cardsLeft - 1];
                        cbCardData[cardsLeft - 1] = swap;
                    }

                    // Mode 0 builds newCbCardData with a fixed 17-card set for seat 0 in slots 0
                    // to 16, then appends the rest of the shuffled deck.
                    if (GameCanvas.dealMode == 0) {
                        for (int i = 0; i < 17; i++) {
                            // Slots 0-1 take rank index 0, 2-3 index 1, 4 index 2, 5-6 index 3,
                            // 7-8 index 5, 9-10 index 6, 11 index 7, 12-13 index 8 and 14-15 index
                            // 10; slot 16 is picked below. No index is asked for more than three
                            // times and each has four cards, so every search finds one.
                            if (i < 2) {
                                for (int j = 0; j < 54; j++) {
                                    // Values above 52 are skipped, and zeros left by earlier picks
                                    // fail the test because (0 - 1) % 13 is -1 in Java; the first
                                    // match in shuffled order is taken and its slot zeroed.
                                    if (cbCardData[j] < 53
                                            && (cbCardData[j] - 1) % 13 == 0) {
                                        newCbCardData[i] = cbCardData[j];
                                        cbCardData[j] = 0;
                                        break;
                                    }
                                }
                            } else if (i < 4) {
                                for (int j = 0; j < 54; j++) {
                                    if (cbCardData[j] < 53
                                            && (cbCardData[j] - 1) % 13 == 1) {
                                        newCbCardData[i] = cbCardData[j];
                                        cbCardData[j] = 0;
                                        break;
                                    }
                                }
                            } else if (i < 5) {
                                for (int j = 0; j < 54; j++) {
                                    if (cbCardData[j] < 53
                                            && (cbCardData[j] - 1) % 13 == 2) {
                                        newCbCardData[i] = cbCardData[j];
                                        cbCardData[j] = 0;
                                        break;
                                    }
                                }
                            } else if (i < 7) {
                                for (int j = 0; j < 54; j++) {
                                    if (cbCardData[j] < 53
                                            && (cbCardData[j] - 1) % 13 == 3) {
                                        newCbCardData[i] = cbCardData[j];
                                        cbCardData[j] = 0;
                                        break;
                                    }
                                }
                            } else if (i < 9) {
                                for (int j = 0; j < 54; j++) {
                                    if (cbCardData[j] < 53
                                            && (cbCardData[j] - 1) % 13 == 5) {
                                        newCbCardData[i] = cbCardData[j];
                                        cbCardData[j] = 0;
                                        break;
                                    }
                                }
                            } else if (i < 11) {
                                for (int j = 0; j < 54; j++) {
                                    if (cbCardData[j] < 53
                                            && (cbCardData[j] - 1) % 13 == 6) {
                                        newCbCardData[i] = cbCardData[j];
                                        cbCardData[j] = 0;
                                        break;
                                    }
                                }
                            } else if (i < 12) {
                                for (int j = 0; j < 54; j++) {
                                    if (cbCardData[j] < 53
                                            && (cbCardData[j] - 1) % 13 == 7) {
                                        newCbCardData[i] = cbCardData[j];
                                        cbCardData[j] = 0;
                                        break;
                                    }
                                }
                            } else if (i < 14) {
                                for (int j = 0; j < 54; j++) {
                                    if (cbCardData[j] < 53
                                            && (cbCardData[j] - 1) % 13 == 8) {
                                        newCbCardData[i] = cbCardData[j];
                                        cbCardData[j] = 0;
                                        break;
                                    }
                                }
                            } else if (i < 16) {
                                for (int j = 0; j < 54; j++) {
                                    if (cbCardData[j] < 53
                                            && (cbCardData[j] - 1) % 13 == 10) {
                                        newCbCardData[i] = cbCardData[j];
                                        cbCardData[j] = 0;
                                        break;
                                    }
                                }
                            }
                            // The last slot takes one more card whose rank index is chosen at
                            // random from 0, 3, 5, 8 and 10.
                            if (i == 16) {
                                switch ((random.nextInt() >>> 1) % 5) {
                                    case 0:
                                        for (int j = 0; j < 54; j++) {
                                            if (cbCardData[j] < 53
                                                    && (cbCardData[j] - 1) % 13 == 0) {
                                                newCbCardData[i] = cbCardData[j];
                                                cbCardData[j] = 0;
                                                break;
                                            }
                                        }
                                        break;
                                    case 1:
                                        for (int j = 0; j < 54; j++) {
                                            if (cbCardData[j] < 53
                                                    && (cbCardData[j] - 1) % 13 == 3) {
                                                newCbCardData[i] = cbCardData[j];
                                                cbCardData[j] = 0;
                                                break;
                                            }
                                        }
                                        break;
                                    case 2:
                                        for (int j = 0; j < 54; j++) {
                                            if (cbCardData[j] < 53
                                                    && (cbCardData[j] - 1) % 13 == 5) {
                                                newCbCardData[i] = cbCardData[j];
                                                cbCardData[j] = 0;
                                                break;
                                            }
                                        }
                                        break;
                                    case 3:
                                        for (int j = 0; j < 54; j++) {
                                            if (cbCardData[j] < 53
                                                    && (cbCardData[j] - 1) % 13 == 8) {
                                                newCbCardData[i] = cbCardData[j];
                                                cbCardData[j] = 0;
                                                break;
                                            }
                                        }
                                        break;
                                    case 4:
                                        for (int j = 0; j < 54; j++) {
                                            if (cbCardData[j] < 53
                                                    && (cbCardData[j] - 1) % 13 == 10) {
                                                newCbCardData[i] = cbCardData[j];
                                                cbCardData[j] = 0;
                                                break;
                                            }
                                        }
                                        break;
                                }
                            }
                        }
                        // The remaining 37 cards follow in their shuffled order, filling slots 17
                        // to 53.
                        for (int i = 17; i < 54; i++) {
                            for (int k = 0; k < 54; k++) {
                                if (cbCardData[k] != 0) {
                                    newCbCardData[i] = cbCardData[k];
                                    cbCardData[k] = 0;
                                    break;
                                }
                            }
                        }
                        for (int f = 0; f < 54; f++) {
                            cbCardData[f] = newCbCardData[f];
                        }
                        // Seat 0 gets the fixed 17 cards in slots 0 to 16, seat 1 gets 17 to 33
                        // and seat 2 gets 34 to 50.
                        for (int f = 0; f < 3; f++) {
                            for (int g = 0; g < 17; g++) {
                                hands[f][g] = cbCardData[g + f * 17];
                            }
                        }
                    } else {
                        // Round-robin deal: seat f gets positions f, f + 3, ..., f + 48, so seat 1
                        // gets 1, 4, ..., 49.
                        for (int f = 0; f < 3; f++) {
                            for (int g = 0; g < 17; g++) {
                                hands[f][g] = cbCardData[g * 3 + f];
                            }
                        }
                    }

                    // In both modes the kitty is deck positions 51 to 53.
                    for (int f = 0; f < 3; f++) {
                        kitty[f] = cbCardData[f + 51];
                    }

                    // For each seat: sort the hand, count high cards, group all hands, then
                    // measure the runs of triples, pairs and singles used by the bidding
                    // heuristic.
                    for (int o = 0; o < 3; o++) {
                        int[] tempCardData = CardLayout.sortAndGroup(hands[o], false);
                        for (int o2 = 0; o2 < hands[o].length; o2++) {
                            hands[o][o2] = tempCardData[o2];
                            // Jokers count as high; any other card counts when its rank index is
                            // 11 or 12.
                            if (hands[o][o2] > 52) {
                                highCardCounts[o]++;
                            } else if (((hands[o][o2] - 1) % 13) > 10) {
                                highCardCounts[o]++;
                            }
                        }

                        // Regroups all three seats each pass; the group arrays are taken straight
                        // from CardLayout's static fields after each call, before the next call.
                        for (int p = 0; p < 3; p++) {
                            CardLayout.sortAndGroup(hands[p], true);
                            jokerGroups[p] = CardLayout.jokers;
                            quadGroups[p] = CardLayout.quads;
                            tripleGroups[p] = CardLayout.triples;
                            pairGroups[p] = CardLayout.pairs;
                            singleGroups[p] = CardLayout.singles;
                            kickerGroups[p] = CardLayout.kickers;
                        }

                        // Scans triples from the end. At a triple's last card (equal rank two
                        // slots back) it counts, moving toward the front, group ends whose rank
                        // equals the start rank plus the count so far. Ranks [6,6,6,5,5,5] give 2.
                        // The scan stops at a joker or a rank index of 12.
                        for (int r = tripleGroups[o].length - 1; r > 1; r--) {
                            if (tripleGroups[o][r] < 53
                                    && (tripleGroups[o][r] - 1) % 13 < 12) {
                                if ((tripleGroups[o][r] - 1) % 13 == (tripleGroups[o][r
                                        - 2] - 1) % 13) {
                                    int tempMain = 0;
                                    for (int tempC = r; tempC > 1; tempC--) {
                                        if ((tripleGroups[o][tempC] - 1) % 13 < 12) {
                                            if ((tripleGroups[o][tempC] - 1) % 13 == (tripleGroups[o][tempC
                                                    - 2] - 1) % 13) {
                                                if ((tripleGroups[o][r] - 1) % 13 == ((tripleGroups[o][tempC]
                                                        - 1) % 13) - tempMain) {
                                                    tempMain++;
                                                }
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                    if (tripleRuns[o] < tempMain) {
                                        tripleRuns[o] = tempMain;
                                    }
                                }
                            } else {
                                break;
                            }
                        }

                        // Same idea for pairs, testing one slot back; only starts below rank index
                        // 8 count. Pair ranks [4,4,3,3,2,2] starting at the last slot give 3. The
                        // scan stops at a joker or rank index 8 or higher.
                        for (int s = pairGroups[o].length - 1; s > 0; s--) {
                            if (pairGroups[o][s] < 53
                                    && (pairGroups[o][s] - 1) % 13 < 8) {
                                if ((pairGroups[o][s] - 1) % 13 == (pairGroups[o][s - 1]
                                        - 1) % 13) {
                                    int tempMain = 0;
                                    for (int tempC = s; tempC > 0; tempC--) {
                                        if ((pairGroups[o][tempC] - 1) % 13 < 12) {
                                            if ((pairGroups[o][tempC] - 1) % 13 == (pairGroups[o][tempC
                                                    - 1] - 1) % 13) {
                                                if ((pairGroups[o][s] - 1) % 13 == ((pairGroups[o][tempC]
                                                        - 1) % 13) - tempMain) {
                                                    tempMain++;
                                                }
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                    if (pairRunLengths[o] < tempMain) {
                                        pairRunLengths[o] = tempMain;
                                    }
                                }
                            } else {
                                break;
                            }
                        }

                        // For each start below rank index 4, it counts entries toward the front
                        // whose rank minus the count so far equals the start rank. Singles ranked
                        // [9,3,2,1,0] starting at the last slot give 4. The scan stops at a joker.
                        for (int t = singleGroups[o].length - 1; t > 0; t--) {
                            if (singleGroups[o][t] < 53) {
                                if ((singleGroups[o][t] - 1) % 13 < 4) {
                                    int tempMain = 0;
                                    for (int tempC = 0; tempC < t; tempC++) {
                                        if ((singleGroups[o][t - tempC]
                                                - 1) % 13 - tempMain < 12) {
                                            if ((singleGroups[o][t] - 1) % 13 == (singleGroups[o][t
                                                    - tempC] - 1) % 13 - tempMain) {
                                                tempMain++;
                                            }
                                        }
                                    }
                                    if (singleRunLengths[o] < tempMain) {
                                        singleRunLengths[o] = tempMain;
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                    }


                    // A starting seat is chosen only when none is pending: random on the first
                    // deal, then the seat after the previous starter.
                    if (turnOwner == -1) {
                        if (previousOwner == -1) {
                            turnOwner = (byte) ((random.nextInt() >>> 1) % 3);
                        } else {
                            turnOwner = (byte) ((previousOwner + 1) % 3);
                        }
                        previousOwner = turnOwner;
                        // Seat 0's cursor uses levels[0] as its lower bound, so it is set to 0
                        // when seat 0 opens the bidding.
                        if (turnOwner == 0) {
                            levels[turnOwner] = 0;
                        }
                    }

                    // Returning here skips the size increment below, so each hand count stays at
                    // 17.
                    phase = 1;
                    return;
                }
                handSizes[0]++;
                handSizes[1]++;
                handSizes[2]++;
                break;
            case 1:
                // Seat 1's bid comes from its hand analysis: high-card tiers, both jokers, quads,
                // three or more triples, and runs of triples, pairs and singles each add to or set
                // the bid, which is then capped at 3. For example, 4 high cards (+2), both jokers
                // (+1) and a 3-pair run (+1) reach 4 and are capped to 3.
                if (turnOwner == 1) {
                    levels[turnOwner] = 0;
                    if (highCardCounts[1] > 5) {
                        levels[turnOwner] = 3;
                    } else if (highCardCounts[1] > 3) {
                        levels[turnOwner] += 2;
                    } else if (highCardCounts[1] > 1) {
                        levels[turnOwner] += 1;
                    }

                    // Two entries in the joker group means the seat holds both jokers.
                    if (jokerGroups[1].length == 2) {
                        levels[turnOwner] += 1;
                    }

                    // The group holds four cards per quad, so length >> 2 is the number of quads,
                    // and each one adds 1.
                    if (quadGroups[1].length >> 2 > 0) {
                        levels[turnOwner] += quadGroups[1].length >> 2;
                    }

                    // Three or more triples (more than 2 groups of three) add 1.
                    if (tripleGroups[1].length / 3 > 2) {
                        levels[turnOwner] += 1;
                    }

                    if (tripleRuns[1] > 2) {
                        levels[turnOwner] = 3;
                    } else if (tripleRuns[1] > 1) {
                        levels[turnOwner] += 2;
                    } else if (tripleRuns[1] > 0) {
                        levels[turnOwner] += 1;
                    }

                    if (pairRunLengths[1] > 6) {
                        levels[turnOwner] = 3;
                    } else if (pairRunLengths[1] > 4) {
                        levels[turnOwner] += 2;
                    } else if (pairRunLengths[1] > 2) {
                        levels[turnOwner] += 1;
                    }

                    if (singleRunLengths[1] > 10) {
                        levels[turnOwner] = 3;
                    } else if (singleRunLengths[1] > 8) {
                        levels[turnOwner] += 2;
                    } else if (singleRunLengths[1] > 6) {
                        levels[turnOwner] += 1;
                    }

                    // Needed because a tier that sets the bid to 3 can be followed by later
                    // additions.
                    if (levels[turnOwner] > 3) {
                        levels[turnOwner] = 3;
                    }

                    // Only a strictly higher bid takes the lead; a bid of 0 or an equal value
                    // counts as a pass.
                    if (levels[turnOwner] > highestBid) {
                        highestBid = levels[turnOwner];
                        highestBidder = currentPlayer = turnOwner;
                        lastBids[turnOwner] = highestBid;
                    } else {
                        lastBids[turnOwner] = 0;
                    }

                    // A bid of 3 ends bidding at once.
                    if (highestBid == 3) {
                        buildPile();
                        phase = 2;
                        return;
                    }

                    // Seat 2 has already bid, so the circle is complete. With no bids at all the
                    // cards are redealt; turnOwner is left at 1, so the deal skips choosing a
                    // starter and seat 1 bids first again.
                    if (levels[2] != -1) {
                        if (highestBid == 0) {
                            handSizes[0] = 0;
                            handSizes[1] = 0;
                            handSizes[2] = 0;
                            for (int i = 0; i < 3; i++) {
                                singleRunLengths[i] = 0;
                                pairRunLengths[i] = 0;
                                tripleRuns[i] = 0;
                                highCardCounts[i] = 0;
                                jokerGroups[i] = null;
                                quadGroups[i] = null;
                                tripleGroups[i] = null;
                                pairGroups[i] = null;
                                singleGroups[i] = null;
                                kickerGroups[i] = null;
                                levels[i] = -1;
                            }
                            phase = 0;
                            started = true;
                            return;
                        }
                        buildPile();
                        phase = 2;
                        return;
                    }
                    // The cursor for seat 0 can only raise the bid up to 3.
                    maxRaise = (byte) (3 - highestBid);
                    turnOwner = 2;
                    return;
                } else if (turnOwner == 2) {
                    levels[turnOwner] = 0;
                    if (highCardCounts[2] > 5) {
                        levels[turnOwner] = 3;
                    } else if (highCardCounts[2] > 3) {
                        levels[turnOwner] += 2;
                    } else if (highCardCounts[2] > 1) {
                        levels[turnOwner] += 1;
                    }

                    if (jokerGroups[2].length == 2) {
                        levels[turnOwner] += 1;
                    }

                    if (quadGroups[2].length >> 2 > 0) {
                        levels[turnOwner] += quadGroups[2].length >> 2;
                    }

                    if (tripleGroups[2].length / 3 > 2) {
                        levels[turnOwner] += 1;
                    }

                    if (tripleRuns[2] > 2) {
                        levels[turnOwner] = 3;
                    } else if (tripleRuns[2] > 1) {
                        levels[turnOwner] += 2;
                    } else if (tripleRuns[2] > 0) {
                        levels[turnOwner] += 1;
                    }

                    if (pairRunLengths[2] > 6) {
                        levels[turnOwner] = 3;
                    } else if (pairRunLengths[2] > 4) {
                        levels[turnOwner] += 2;
                    } else if (pairRunLengths[2] > 2) {
                        levels[turnOwner] += 1;
                    }

                    if (singleRunLengths[2] > 9) {
                        levels[turnOwner] = 3;
                    } else if (singleRunLengths[2] > 7) {
                        levels[turnOwner] += 2;
                    } else if (singleRunLengths[2] > 5) {
                        levels[turnOwner] += 1;
                    }

                    if (levels[turnOwner] > 3) {
                        levels[turnOwner] = 3;
                    }

                    if (levels[turnOwner] > highestBid) {
                        highestBid = levels[turnOwner];
                        highestBidder = currentPlayer = turnOwner;
                    }

                    if (highestBid == 3) {
                        buildPile();
                        phase = 2;
                        return;
                    }

                    // Seat 0 has already bid, so the circle is complete; the same redeal or
                    // buildPile choice applies.
                    if (levels[0] != -1) {
                        if (highestBid == 0) {
                            handSizes[0] = 0;
                            handSizes[1] = 0;
                            handSizes[2] = 0;
                            for (int i = 0; i < 3; i++) {
                                singleRunLengths[i] = 0;
                                pairRunLengths[i] = 0;
                                tripleRuns[i] = 0;
                                highCardCounts[i] = 0;
                                jokerGroups[i] = null;
                                quadGroups[i] = null;
                                tripleGroups[i] = null;
                                pairGroups[i] = null;
                                singleGroups[i] = null;
                                kickerGroups[i] = null;
                                levels[i] = -1;
                            }
                            phase = 0;
                            started = true;
                            return;
                        }
                        buildPile();
                        phase = 2;
                        return;
                    }
                    // Hands the turn to seat 0 and sets levels[0] to 0, the lower bound of its
                    // cursor.
                    maxRaise = (byte) (3 - highestBid);
                    turnOwner = 0;
                    levels[turnOwner] = 0;
                    return;
                } else if (turnOwner == 0) {
                    // On key mask 262176 seat 0's bid becomes cursorPos + highestBid; with
                    // highestBid 1 and cursor 2 the bid is 3 and bidding ends, while cursor 0
                    // leaves the bid unchanged.
                    if (GameCanvas.isKeyPressed(262176)) {
                        levels[turnOwner] = (byte) (cursorPos + highestBid);
                        if (levels[turnOwner] > highestBid) {
                            highestBid = levels[turnOwner];
                            highestBidder = currentPlayer = turnOwner;
                        }
                        if (highestBid == 3) {
                            buildPile();
                            phase = 2;
                            return;
                        }
                        // Seat 1 has already bid, so seat 0's bid closes the circle.
                        if (levels[1] != -1) {
                            if (highestBid == 0) {
                                handSizes[0] = 0;
                                handSizes[1] = 0;
                                handSizes[2] = 0;
                                for (int i = 0; i < 3; i++) {
                                    singleRunLengths[i] = 0;
                                    pairRunLengths[i] = 0;
                                    tripleRuns[i] = 0;
                                    highCardCounts[i] = 0;
                                    jokerGroups[i] = null;
                                    quadGroups[i] = null;
                                    tripleGroups[i] = null;
                                    pairGroups[i] = null;
                                    singleGroups[i] = null;
                                    kickerGroups[i] = null;
                                    levels[i] = -1;
                                }
                                phase = 0;
                                started = true;
                                return;
                            }
                            buildPile();
                            phase = 2;
                            return;
                        }
                        maxRaise = (byte) (3 - highestBid);
                        turnOwner = 1;
                        return;
                    } else {
                        // Left and right move the cursor between levels[0] and maxRaise, wrapping
                        // at both ends; the break ends the frame's bidding input.
                        if (GameCanvas.isKeyPressed(16400)) {
                            if (cursorPos > levels[0]) {
                                cursorPos--;
                            } else {
                                cursorPos = maxRaise;
                            }
                            break;
                        }
                        if (GameCanvas.isKeyPressed(32832)) {
                            if (cursorPos < maxRaise) {
                                cursorPos++;
                            } else {
                                cursorPos = levels[0];
                            }
                            break;
                        }
                    }
                }
                break;
            // Pre-play menu. Item 0 starts play; items 1 to 3 open a purchase whose result leads
            // to a confirmation step before the effect is applied.
            case 2:
                if (actionMenuOpen) {
                    // The purchase result is read once: results 11 and 12 both clear the flag and
                    // move to confirmation, and 12 also closes the menu, which sends later keys to
                    // the closed-menu branch that offers a retry.
                    if (GameCanvas.payResultReady) {
                        if (game.getPayResult() == 11) {
                            GameCanvas.payResultReady = false;
                            confirming = true;
                            break;
                        }
                        if (game.getPayResult() == 12) {
                            GameCanvas.payResultReady = false;
                            confirming = true;
                            actionMenuOpen = false;
                            break;
                        }
                        break;
                    }
                    // After a confirmed purchase, the next key matching mask -1 applies the effect
                    // picked by actionIndex and closes the menu.
                    if (confirming) {
                        if (GameCanvas.isKeyPressed(-1)) {
                            confirming = false;
                            actionMenuOpen = false;
                            switch (actionIndex) {
                                case 1:
                                    // Lets paint show seats 1 and 2 face up.
                                    showHands = true;
                                    break;
                                case 2:
                                    // Seat 0's last two slots swap with slot 0 of seats 1 and 2,
                                    // then all three hands are resorted in place; the groupings
                                    // are not recomputed here.
                                    int temp = hands[0][hands[0].length
                                            - 1];
                                    hands[0][hands[0].length - 1] = hands[1][0];
                                    hands[1][0] = temp;
                                    temp = hands[0][hands[0].length - 2];
                                    hands[0][hands[0].length - 2] = hands[2][0];
                                    hands[2][0] = temp;
                                    for (int i = 0; i < 3; i++) {
                                        int[] tempCardData = CardLayout.sortAndGroup(hands[i], false);
                                        for (int j = 0; j < hands[i].length; j++) {
                                            hands[i][j] = tempCardData[j];
                                        }
                                    }
                                    break;
                                case 3:
                                    // Redeal: the same resets as the bidding redeal plus
                                    // highestBid and cursorPos; turnOwner is already -1 after
                                    // buildPile, so the starting seat rotates.
                                    highestBid = 0;
                                    cursorPos = 0;
                                    handSizes[0] = 0;
                                    handSizes[1] = 0;
                                    handSizes[2] = 0;
                                    for (int i = 0; i < 3; i++) {
                                        singleRunLengths[i] = 0;
                                        pairRunLengths[i] = 0;
                                        tripleRuns[i] = 0;
                                        highCardCounts[i] = 0;
                                        jokerGroups[i] = null;
                                        quadGroups[i] = null;
                                        tripleGroups[i] = null;
                                        pairGroups[i] = null;
                                        singleGroups[i] = null;
                                        kickerGroups[i] = null;
                                        levels[i] = -1;
                                    }
                                    phase = 0;
                                    started = true;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                    } else {
                        // Mask 65536 starts the purchase for item actionIndex + 1, and mask 131072
                        // closes the menu.
                        if (GameCanvas.isKeyPressed(65536)) {
                            game.startPayment(actionIndex + 1);
                            break;
                        }
                        if (GameCanvas.isKeyPressed(131072)) {
                            confirming = false;
                            actionMenuOpen = false;
                            break;
                        }
                    }
                } else {
                    // Closed-menu confirmation: mask 65536 retries the purchase for the same item,
                    // and mask -1 drops the prompt.
                    if (confirming) {
                        if (GameCanvas.isKeyPressed(65536)) {
                            game.startPayment(actionIndex + 1);
                            break;
                        }
                        if (GameCanvas.isKeyPressed(-1)) {
                            confirming = false;
                            break;
                        }
                        break;
                    }
                    // Item 0 starts play: the cursor begins on seat 0's last card, the current
                    // player is the landlord set during bidding, and any shown hands are hidden
                    // again.
                    if (GameCanvas.isKeyPressed(262176)) {
                        if (actionIndex == 0) {
                            cursorPos = handSizes[0];
                            phase = 3;
                            turnActive[currentPlayer] = true;
                            showHands = false;
                            break;
                        } else if (!actionMenuOpen) {
                            actionMenuOpen = true;
                            break;
                        }
                    } else {
                        if (GameCanvas.isKeyPressed(65536)) {
                            if (!actionMenuOpen || confirming) {
                                break;
                            }
                            game.startPayment(actionIndex + 1);
                            break;
                        }
                        if (GameCanvas.isKeyPressed(131072)) {
                            if (actionMenuOpen) {
                                actionMenuOpen = false;
                                break;
                            }
                        } else {
                            // With the menu closed, these masks move through the four items,
                            // wrapping between 0 and 3.
                            if (GameCanvas.isKeyPressed(4100)) {
                                if (!actionMenuOpen) {
                                    if (actionIndex > 0) {
                                        actionIndex--;
                                    } else {
                                        actionIndex = 3;
                                    }
                                }
                                break;
                            }
                            if (GameCanvas.isKeyPressed(8448)) {
                                if (!actionMenuOpen) {
                                    if (actionIndex < 3) {
                                        actionIndex++;
                                    } else {
                                        actionIndex = 0;
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            // Play phase. Open purchase menus and confirmations consume the frame first; otherwise
            // the AI seat (if it is its turn) moves, then seat 0's keys and the in-game menu are
            // handled, and finally the end of the round is checked.
            case 3:
                // Paid peek during play: it buys with code 2, and after confirmation paint shows
                // the other two hands.
                if (challengeMenuOpen) {
                    if (GameCanvas.payResultReady) {
                        if (game.getPayResult() == 11) {
                            GameCanvas.payResultReady = false;
                            confirming = true;
                            break;
                        }
                        if (game.getPayResult() == 12) {
                            GameCanvas.payResultReady = false;
                            confirming = true;
                            challengeMenuOpen = false;
                            break;
                        }
                        break;
                    }
                    if (confirming) {
                        if (GameCanvas.isKeyPressed(-1)) {
                            challengeMenuOpen = false;
                            confirming = false;
                            showHands = true;
                            break;
                        }
                    } else {
                        if (GameCanvas.isKeyPressed(65536)) {
                            game.startPayment(2);
                            break;
                        }
                        if (GameCanvas.isKeyPressed(131072)) {
                            confirming = false;
                            challengeMenuOpen = false;
                            break;
                        }
                    }
                    break;
                }
                // Paid doubling during play: it buys with code 5, and after confirmation score is
                // raised, doubling the final payout.
                if (actionMenuOpen) {
                    if (GameCanvas.payResultReady) {
                        if (game.getPayResult() == 11) {
                            GameCanvas.payResultReady = false;
                            confirming = true;
                            break;
                        }
                        if (game.getPayResult() == 12) {
                            GameCanvas.payResultReady = false;
                            confirming = true;
                            actionMenuOpen = false;
                            break;
                        }
                        break;
                    }
                    if (confirming) {
                        if (GameCanvas.isKeyPressed(-1)) {
                            actionMenuOpen = false;
                            confirming = false;
                            score++;
                            break;
                        }
                    } else {
                        if (GameCanvas.isKeyPressed(65536)) {
                            game.startPayment(5);
                            break;
                        }
                        if (GameCanvas.isKeyPressed(131072)) {
                            confirming = false;
                            actionMenuOpen = false;
                            break;
                        }
                    }
                    break;
                } else {
                    if (confirming) {
                        if (GameCanvas.isKeyPressed(-1)) {
                            confirming = false;
                            break;
                        }
                        break;
                    } else {
                        // Mask 2048 opens the doubling menu and 1024 the peek menu; no break
                        // follows, so the rest of the frame still runs.
                        if (GameCanvas.isKeyPressed(2048)) {
                            actionMenuOpen = true;
                        }
                        if (GameCanvas.isKeyPressed(1024)) {
                            challengeMenuOpen = true;
                        }
                        if (showHands) {
                            if (GameCanvas.isKeyPressed(-1)) {
                                showHands = false;
                            }
                        }
                    }
                }
                // AI move. After the delay, the seat answers the nearest earlier seat whose play
                // classifies as something other than 0 or 15, or leads when there is none; then
                // the selection is judged like a human play.
                if (currentPlayer != 0) {
                    if (delay < 0) {
                        // A draw of 0 moves in this same update.
                        delay = (random.nextInt() >>> 1) % 60;
                    }
                    if (delay > 0) {
                        delay--;
                    } else {
                        delay = -1;
                        int tempType;
                        // The previous seat is tried first; flag true tells markMatchingCards it
                        // is answering that seat, which matters when deciding whether to use a
                        // quad.
                        if ((tempType = CardLayout.classify(playedCards[(currentPlayer
                                + 2) % 3])) != 0
                                && tempType != 15) {
                            markMatchingCards(playedCards[(currentPlayer + 2)
                                    % 3], true);
                        } else if ((tempType = CardLayout
                                .classify(playedCards[(currentPlayer + 1) % 3])) != 0
                                && tempType != 15) {
                            markMatchingCards(playedCards[(currentPlayer + 1)
                                    % 3], false);
                        } else {
                            // Leading: the hands have changed since the last analysis, so
                            // groupings and run lengths are rebuilt, and options are tried in
                            // order until something is selected.
                            analyzeHands();
                            boolean chosen = false;
                            boolean[] keeploop = new boolean[quadGroups[currentPlayer].length];
                            // The hand starts with 54 then 53. If the rest is exactly quads, the
                            // last four quad entries are chosen; if the hand is only those two
                            // cards, both are chosen.
                            if (hands[currentPlayer].length > 1 && hands[currentPlayer][0] == 54
                                    && hands[currentPlayer][1] == 53) {
                                if (quadGroups[currentPlayer].length > 3
                                        && hands[currentPlayer].length == quadGroups[currentPlayer].length + 2) {
                                    for (int j = quadGroups[currentPlayer].length - 1; j > quadGroups[currentPlayer].length
                                            - 1 - 4; j--) {
                                        keeploop[j] = true;
                                    }
                                    for (int j = 0; j < keeploop.length; j++) {
                                        if (keeploop[j]) {
                                            for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                if (quadGroups[currentPlayer][j] == hands[currentPlayer][k]) {
                                                    selected[currentPlayer][k] = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else if (hands[currentPlayer].length == 2) {
                                    selected[currentPlayer][0] = true;
                                    selected[currentPlayer][1] = true;
                                }
                            } else if (quadGroups[currentPlayer].length > 3
                                    && hands[currentPlayer].length == quadGroups[currentPlayer].length) {
                                for (int j = quadGroups[currentPlayer].length - 1; j > quadGroups[currentPlayer].length
                                        - 1 - 4; j--) {
                                    keeploop[j] = true;
                                }
                                for (int j = 0; j < keeploop.length; j++) {
                                    if (keeploop[j]) {
                                        for (int k = 0; k < hands[currentPlayer].length; k++) {
                                            if (quadGroups[currentPlayer][j] == hands[currentPlayer][k]) {
                                                selected[currentPlayer][k] = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // chosen records whether any earlier option left a flag set; each
                            // later option runs only when nothing is selected.
                            for (int j = 0; j < 20; j++) {
                                if (selected[currentPlayer][j]) {
                                    chosen = true;
                                }
                            }
                            if (!chosen) {
                                // Triple run lead: looking from the last triple toward the front,
                                // the first place where a group is one rank below the group before
                                // it starts a run. Groups whose rank equals the start rank plus
                                // their distance are marked, and the run is used when more than 5
                                // cards (two or more triples) are marked.
                                if (tripleRuns[currentPlayer] > 1) {
                                    int tripleNumber = 0;
                                    boolean[] keeploopSub = new boolean[tripleGroups[currentPlayer].length];
                                    for (int j = tripleGroups[currentPlayer].length / 3 - 1; j > 0; j--) {
                                        if (tripleNumber == 0) {
                                            if ((tripleGroups[currentPlayer][j * 3]
                                                    - 1) % 13 < 12
                                                    && (tripleGroups[currentPlayer][(j - 1) * 3]
                                                    - 1) % 13 - 1 < 12) {
                                                if (((tripleGroups[currentPlayer][j * 3]
                                                        - 1) % 13) == ((tripleGroups[currentPlayer][(j - 1) * 3]
                                                        - 1) % 13) - 1) {
                                                    // With triple ranks [6,6,6,5,5,5,3,3,3], the search
                                                    // succeeds at group 1: groups 1 and 0 match, 6 cards
                                                    // are marked, and tripleNumber becomes 6.
                                                    for (int m = 0; m < j + 1; m++) {
                                                        if ((tripleGroups[currentPlayer][(j - m) * 3]
                                                                - 1) % 13 < 12) {
                                                            if (((tripleGroups[currentPlayer][j * 3]
                                                                    - 1) % 13) == ((tripleGroups[currentPlayer][(j - m)
                                                                    * 3] - 1) % 13) - m) {
                                                                keeploopSub[(j - m)
                                                                        * 3] = true;
                                                                keeploopSub[(j - m)
                                                                                * 3
                                                                                + 1] = true;
                                                                keeploopSub[(j - m)
                                                                                * 3
                                                                                + 2] = true;
                                                            }
                                                        } else {
                                                            continue;
                                                        }
                                                    }
                                                    int length = 0;
                                                    for (int l = 0; l < keeploopSub.length; l++) {
                                                        if (keeploopSub[l]) {
                                                            length++;
                                                        }
                                                    }
                                                    if (length > 5) {
                                                        for (int l = 0; l < tripleGroups[currentPlayer].length; l++) {
                                                            if (keeploopSub[l]) {
                                                                for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                                    if (tripleGroups[currentPlayer][l] == hands[currentPlayer][k]) {
                                                                        selected[currentPlayer][k] = true;
                                                                        tripleNumber++;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                    // One kicker set per triple: tripleNumber / 3 << 1 is two pair
                                    // cards per triple, since / binds before <<; so 6 triple cards
                                    // ask for 4 pair cards from the end of pairGroups. If no pair
                                    // is taken, one single per triple is taken from the end of
                                    // singleGroups.
                                    if (tripleNumber > 0) {
                                        boolean doubleN = false;
                                        if (pairGroups[currentPlayer].length >= (tripleNumber
                                                / 3 << 1)) {
                                            for (int j = pairGroups[currentPlayer].length - 1; j > pairGroups[currentPlayer].length
                                                    - 1 - (tripleNumber / 3 << 1); j--) {
                                                for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                    if (pairGroups[currentPlayer][j] == hands[currentPlayer][k]) {
                                                        selected[currentPlayer][k] = true;
                                                        doubleN = true;
                                                    }
                                                }
                                            }
                                        }
                                        if (!doubleN) {
                                            if (singleGroups[currentPlayer].length >= tripleNumber
                                                    / 3) {
                                                for (int y = singleGroups[currentPlayer].length - 1; y > singleGroups[currentPlayer].length
                                                        - 1 - tripleNumber / 3; y--) {
                                                    for (int f = 0; f < hands[currentPlayer].length; f++) {
                                                        if (singleGroups[currentPlayer][y] == hands[currentPlayer][f]) {
                                                            selected[currentPlayer][f] = true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                int n;
                                for (n = 0; n < 20; n++) {
                                    if (selected[currentPlayer][n]) {
                                        chosen = true;
                                    }
                                }
                                if (!chosen) {
                                    // Pair run lead: from the last pair toward the front, a start
                                    // needs an equal-rank neighbour and the entry two back one
                                    // rank higher. Entries whose rank equals the start rank plus
                                    // half their distance are marked, and more than 5 marked cards
                                    // (three pairs) are used.
                                    if (pairRunLengths[currentPlayer] > 2) {
                                        boolean[] keeploopSub = new boolean[pairGroups[currentPlayer].length];
                                        for (int j = pairGroups[currentPlayer].length - 1; j > 5; j--) {
                                            if ((pairGroups[currentPlayer][j] - 1) % 13 == (pairGroups[currentPlayer][j
                                                    - 1] - 1) % 13
                                                    && (pairGroups[currentPlayer][j] - 1) % 13 == (pairGroups[currentPlayer][j
                                                    - 2] - 1) % 13 - 1) {
                                                // With pair ranks [7,7,5,5,4,4,3,3], starting at the
                                                // last slot marks the six cards of ranks 3, 4 and 5
                                                // and stops short of the 7s.
                                                for (int m = 0; m < j + 1; m++) {
                                                    if ((pairGroups[currentPlayer][j - m] - 1) % 13 < 12) {
                                                        if (((pairGroups[currentPlayer][j] - 1) % 13) == ((pairGroups[currentPlayer][j
                                                                - m] - 1) % 13)
                                                                - m / 2) {
                                                            keeploopSub[j - m] = true;
                                                        }
                                                    } else {
                                                        continue;
                                                    }
                                                }
                                                int size = 0;
                                                for (int l = 0; l < keeploopSub.length; l++) {
                                                    if (keeploopSub[l]) {
                                                        size++;
                                                    }
                                                }
                                                if (size > 5) {
                                                    for (int l = 0; l < keeploopSub.length; l++) {
                                                        if (keeploopSub[l]) {
                                                            for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                                if (pairGroups[currentPlayer][l] == hands[currentPlayer][k]) {
                                                                    selected[currentPlayer][k] = true;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                for (n = 0; n < 20; n++) {
                                    if (selected[currentPlayer][n]) {
                                        chosen = true;
                                    }
                                }
                                if (!chosen) {
                                    // Straight lead from singleGroups: a start needs two non-joker
                                    // neighbours below rank index 12, one rank apart. Entries
                                    // whose rank minus their distance equals the start rank are
                                    // selected; fewer than 5 selected clears the flags and tries
                                    // the next start.
                                    if (singleRunLengths[currentPlayer] > 4) {
                                        if (singleGroups[currentPlayer].length > 4) {
                                            for (int j = singleGroups[currentPlayer].length - 1; j > 3; j--) {
                                                if (singleGroups[currentPlayer][j] < 53
                                                        && singleGroups[currentPlayer][j
                                                        - 1] < 53
                                                        && (singleGroups[currentPlayer][j] - 1) % 13 < 12
                                                        && (singleGroups[currentPlayer][j
                                                        - 1] - 1) % 13 < 12) {
                                                    if ((singleGroups[currentPlayer][j] - 1) % 13 == (singleGroups[currentPlayer][j
                                                            - 1] - 1) % 13 - 1) {
                                                        // With singles ranked [9,7,6,5,4,3], the start at
                                                        // the last slot selects ranks 3 to 7, five cards,
                                                        // and the search ends.
                                                        for (int m = 0; m < j + 1; m++) {
                                                            if ((singleGroups[currentPlayer][j - m] - 1) % 13 < 12) {
                                                                if (((singleGroups[currentPlayer][j] - 1) % 13) == ((singleGroups[currentPlayer][j
                                                                        - m] - 1) % 13)
                                                                        - m) {
                                                                    for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                                        if (singleGroups[currentPlayer][j - m] == hands[currentPlayer][k]) {
                                                                            selected[currentPlayer][k] = true;
                                                                        }
                                                                    }
                                                                }
                                                            } else {
                                                                continue;
                                                            }
                                                        }
                                                        int count = 0;
                                                        for (int l = 0; l < 20; l++) {
                                                            if (selected[currentPlayer][l]) {
                                                                count++;
                                                            }
                                                        }
                                                        if (count < 5) {
                                                            for (int l = 0; l < 20; l++) {
                                                                selected[currentPlayer][l] = false;
                                                            }
                                                        } else {
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                for (n = 0; n < 20; n++) {
                                    if (selected[currentPlayer][n]) {
                                        chosen = true;
                                    }
                                }
                                if (!chosen) {
                                    // Same straight search using kickerGroups when singles gave no
                                    // straight.
                                    if (singleRunLengths[currentPlayer] > 4) {
                                        if (kickerGroups[currentPlayer].length > 4) {
                                            for (int j = kickerGroups[currentPlayer].length - 1; j > 3; j--) {
                                                if (kickerGroups[currentPlayer][j] < 53
                                                        && kickerGroups[currentPlayer][j
                                                        - 1] < 53
                                                        && (kickerGroups[currentPlayer][j] - 1) % 13 < 12
                                                        && (kickerGroups[currentPlayer][j
                                                        - 1] - 1) % 13 < 12) {
                                                    if ((kickerGroups[currentPlayer][j] - 1) % 13 == (kickerGroups[currentPlayer][j
                                                            - 1] - 1) % 13 - 1) {
                                                        for (int m = 0; m < j + 1; m++) {
                                                            if ((kickerGroups[currentPlayer][j - m] - 1) % 13 < 12) {
                                                                if (((kickerGroups[currentPlayer][j] - 1) % 13) == ((kickerGroups[currentPlayer][j
                                                                        - m] - 1) % 13)
                                                                        - m) {
                                                                    for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                                        if (kickerGroups[currentPlayer][j - m] == hands[currentPlayer][k]) {
                                                                            selected[currentPlayer][k] = true;
                                                                        }
                                                                    }
                                                                }
                                                            } else {
                                                                continue;
                                                            }
                                                        }
                                                        int count = 0;
                                                        for (int l = 0; l < 20; l++) {
                                                            if (selected[currentPlayer][l]) {
                                                                count++;
                                                            }
                                                        }
                                                        if (count < 5) {
                                                            for (int l = 0; l < 20; l++) {
                                                                selected[currentPlayer][l] = false;
                                                            }
                                                        } else {
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                for (n = 0; n < 20; n++) {
                                    if (selected[currentPlayer][n]) {
                                        chosen = true;
                                    }
                                }
                                if (!chosen) {
                                    // Triple lead: the last three triple entries are selected;
                                    // only if all three were found in the hand is a kicker added,
                                    // otherwise the flags are cleared.
                                    if (tripleGroups[currentPlayer].length / 3 > 0) {
                                        if (tripleGroups[currentPlayer].length > 2) {
                                            int r = 0;
                                            for (int i = tripleGroups[currentPlayer].length - 1; i > tripleGroups[currentPlayer].length
                                                    - 1 - 3; i--) {
                                                for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                    if (tripleGroups[currentPlayer][i] == hands[currentPlayer][k]) {
                                                        selected[currentPlayer][k] = true;
                                                        r++;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (r == 3) {
                                                if (kickerGroups[currentPlayer].length > 0) {
                                                    boolean[] keeploopSub = new boolean[kickerGroups[currentPlayer].length];
                                                    if (kickerGroups[currentPlayer].length >= 2) {
                                                        // Looking from the end, the first non-joker below
                                                        // rank index 12 is the kicker; if the entry in front
                                                        // has the same rank, both go as a pair. Index 0 is
                                                        // never tested in this loop, and a one-entry group
                                                        // supplies its only card.
                                                        for (int p = kickerGroups[currentPlayer].length - 1; p > 0; p--) {
                                                            if (kickerGroups[currentPlayer][p] < 53
                                                                    && (kickerGroups[currentPlayer][p] - 1) % 13 < 12) {
                                                                if (kickerGroups[currentPlayer][p
                                                                        - 1] < 53
                                                                        && (kickerGroups[currentPlayer][p
                                                                        - 1] - 1) % 13 < 12
                                                                        && ((kickerGroups[currentPlayer][p] - 1) % 13) == ((kickerGroups[currentPlayer][p
                                                                        - 1] - 1) % 13)) {
                                                                    keeploopSub[p] = true;
                                                                    keeploopSub[p
                                                                            - 1] = true;
                                                                    break;
                                                                }
                                                                keeploopSub[p] = true;
                                                                break;
                                                            } else {
                                                                continue;
                                                            }
                                                        }
                                                    } else {
                                                        keeploopSub[kickerGroups[currentPlayer].length - 1] = true;
                                                    }
                                                    for (int p = 0; p < keeploopSub.length; p++) {
                                                        if (keeploopSub[p]) {
                                                            for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                                if (kickerGroups[currentPlayer][p] == hands[currentPlayer][k]) {
                                                                    selected[currentPlayer][k] = true;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                for (int i = 0; i < 20; i++) {
                                                    selected[currentPlayer][i] = false;
                                                }
                                            }
                                        }
                                    }
                                }
                                for (n = 0; n < 20; n++) {
                                    if (selected[currentPlayer][n]) {
                                        chosen = true;
                                    }
                                }
                                // Last resort: the last kicker entry, plus the one in front when
                                // both are non-jokers of the same rank; a one-entry group supplies
                                // its only card.
                                if (!chosen) {
                                    if (kickerGroups[currentPlayer].length > 0) {
                                        boolean[] keeploopSub = new boolean[kickerGroups[currentPlayer].length];
                                        if (kickerGroups[currentPlayer].length < 2) {
                                            keeploopSub[kickerGroups[currentPlayer].length - 1] = true;
                                        } else {
                                            int p = kickerGroups[currentPlayer].length - 1;
                                            if (p > 0) {
                                                if (kickerGroups[currentPlayer][p] < 53) {
                                                    if (kickerGroups[currentPlayer][p
                                                            - 1] < 53
                                                            && (kickerGroups[currentPlayer][p] - 1) % 13 == (kickerGroups[currentPlayer][p
                                                            - 1] - 1) % 13) {
                                                        keeploopSub[p] = true;
                                                        keeploopSub[p - 1] = true;
                                                    } else {
                                                        keeploopSub[p] = true;
                                                    }
                                                } else {
                                                    keeploopSub[p] = true;
                                                }
                                            }
                                        }
                                        for (int p = 0; p < keeploopSub.length; p++) {
                                            if (keeploopSub[p]) {
                                                for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                    if (kickerGroups[currentPlayer][p] == hands[currentPlayer][k]) {
                                                        selected[currentPlayer][k] = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Builds the play from the flags among the seat's current cards, sorts it
                        // and judges it against the nearest earlier seat's non-empty play, or as a
                        // lead.
                        if (turnActive[currentPlayer]) {
                            for (int i = 0; i < handSizes[currentPlayer]; i++) {
                                if (selected[currentPlayer][i]) {
                                    playedCount[currentPlayer]++;
                                }
                            }
                            if (playedCards[currentPlayer] != null) {
                                playedCards[currentPlayer] = null;
                            }
                            // A fresh array is filled by putting each selected card into its first
                            // 0 slot, which works because card values start at 1.
                            playedCards[currentPlayer] = new int[playedCount[currentPlayer]];
                            for (int i = 0; i < handSizes[currentPlayer]; i++) {
                                if (selected[currentPlayer][i]) {
                                    for (int j = 0; j < playedCards[currentPlayer].length; j++) {
                                        if (playedCards[currentPlayer][j] == 0) {
                                            playedCards[currentPlayer][j] = hands[currentPlayer][i];
                                            break;
                                        }
                                    }
                                }
                            }
                            int[] tempCardData = CardLayout.sortAndGroup(playedCards[currentPlayer], false);
                            for (int i = 0; i < playedCards[currentPlayer].length; i++) {
                                playedCards[currentPlayer][i] = tempCardData[i];
                            }
                            int cardType = CardLayout
                                    .classify(playedCards[currentPlayer]);
                            // The previous seat's play is tried first, then the one before it.
                            // Type 0 counts as a pass, and type 15 is rejected with the turn left
                            // active.
                            if (playedCards[(currentPlayer + 2) % 3] != null
                                    && playedCards[(currentPlayer + 2) % 3].length != 0) {
                                int p = CardLayout
                                        .classify(playedCards[(currentPlayer + 2) % 3]);
                                revealed[currentPlayer] = true;
                                if (cardType != 0) {
                                    if (cardType != 15) {
                                        accepted[currentPlayer] = CardLayout
                                                .canPlayOn(
                                                        cardType,
                                                        p,
                                                        playedCards[currentPlayer],
                                                        playedCards[(currentPlayer + 2) % 3]);
                                    } else {
                                        accepted[currentPlayer] = false;
                                        turnActive[currentPlayer] = true;
                                    }
                                } else {
                                    turnActive[currentPlayer] = false;
                                }
                            } else if (playedCards[(currentPlayer + 1) % 3] != null
                                    && playedCards[(currentPlayer + 1) % 3].length != 0) {
                                int p = CardLayout
                                        .classify(playedCards[(currentPlayer + 1) % 3]);
                                revealed[currentPlayer] = true;
                                if (cardType != 0) {
                                    if (cardType != 15) {
                                        accepted[currentPlayer] = CardLayout
                                                .canPlayOn(
                                                        cardType,
                                                        p,
                                                        playedCards[currentPlayer],
                                                        playedCards[(currentPlayer + 1) % 3]);
                                        turnActive[currentPlayer] = false;
                                    } else {
                                        accepted[currentPlayer] = false;
                                        turnActive[currentPlayer] = true;
                                    }
                                } else {
                                    turnActive[currentPlayer] = false;
                                }
                            } else {
                                // Leading: canPlayOn gets type 0 and no earlier play.
                                revealed[currentPlayer] = true;
                                if (cardType != 0) {
                                    if (cardType != 15) {
                                        accepted[currentPlayer] = CardLayout
                                                .canPlayOn(cardType, 0,
                                                        playedCards[currentPlayer],
                                                        null);
                                        turnActive[currentPlayer] = false;
                                    } else {
                                        accepted[currentPlayer] = false;
                                        turnActive[currentPlayer] = true;
                                    }
                                } else {
                                    turnActive[currentPlayer] = false;
                                }
                            }

                            // Accepted play: a type below 2 raises penalties, which doubles the
                            // stake. The played slots become 0, the hand is resorted and copied
                            // into an array of the new size, and the turn passes on.
                            if (accepted[currentPlayer]) {
                                if (cardType < 2) {
                                    penalties++;
                                }
                                for (int i = 0; i < selected[currentPlayer].length; i++) {
                                    if (selected[currentPlayer][i]) {
                                        hands[currentPlayer][i] = 0;
                                        selected[currentPlayer][i] = false;
                                    }
                                }
                                handSizes[currentPlayer] -= playedCount[currentPlayer];
                                // The copy takes every entry of the sorted result, so that result
                                // must not hold more entries than the shrunk hand.
                                tempCardData = CardLayout.sortAndGroup(hands[currentPlayer],
                                        false);
                                hands[currentPlayer] = null;
                                hands[currentPlayer] = new int[handSizes[currentPlayer]];
                                for (int i = 0; i < tempCardData.length; i++) {
                                    hands[currentPlayer][i] = tempCardData[i];
                                }

                                playedCount[currentPlayer] = 0;
                                turnActive[currentPlayer] = false;
                                // The next seat's cursor starts on its last card, and its revealed
                                // and accepted flags are cleared for the new turn.
                                currentPlayer = (byte) ((currentPlayer + 1) % 3);
                                cursorPos = handSizes[currentPlayer];
                                turnActive[currentPlayer] = true;
                                revealed[currentPlayer] = false;
                                accepted[currentPlayer] = false;
                            } else {
                                for (int i = 0; i < 20; i++) {
                                    selected[currentPlayer][i] = false;
                                }
                                playedCount[currentPlayer] = 0;
                                playedCards[currentPlayer] = null;
                                revealed[currentPlayer] = true;
                                turnActive[currentPlayer] = false;
                                currentPlayer = (byte) ((currentPlayer + 1) % 3);
                                cursorPos = handSizes[currentPlayer];
                                turnActive[currentPlayer] = true;
                                revealed[currentPlayer] = false;
                                accepted[currentPlayer] = false;
                            }
                        } else {
                            for (int i = 0; i < 20; i++) {
                                selected[currentPlayer][i] = false;
                            }
                            playedCount[currentPlayer] = 0;
                            playedCards[currentPlayer] = null;
                            accepted[currentPlayer] = true;
                            revealed[currentPlayer] = true;
                            currentPlayer = (byte) ((currentPlayer + 1) % 3);
                            cursorPos = handSizes[currentPlayer];
                            turnActive[currentPlayer] = true;
                            revealed[currentPlayer] = false;
                            accepted[currentPlayer] = false;
                        }
                    }
                }
                // Mask 262176 either confirms the in-game menu entry or, with the menu closed,
                // submits seat 0's selected cards.
                if (GameCanvas.isKeyPressed(262176)) {
                    if (menuOpen) {
                        if (submenuOpen) {
                            submenuOpen = false;
                        } else {
                            switch (menuIndex) {
                                case 0:
                                    menuOpen = false;
                                    break;
                                case 1:
                                    // Toggles music and the sound playback together.
                                    if (MenuScreen.musicOn) {
                                        MenuScreen.musicOn = false;
                                        game.sound.stop();
                                    } else {
                                        MenuScreen.musicOn = true;
                                        game.sound.resume();
                                    }
                                    break;
                                case 2:
                                    submenuOpen = true;
                                    break;
                                case 3:
                                    // Leaves the round for canvas state 1 by releasing this
                                    // screen, changing state and loading the next one.
                                    game.releaseScreen();
                                    game.changeState((byte) 1);
                                    game.loadScreen();
                                    break;
                            }
                        }
                    } else {
                        for (int i = 0; i < 20; i++) {
                            if (selected[0][i]) {
                                playedCount[currentPlayer]++;
                            }
                        }
                        // Nothing happens without at least one selected card; passing is a
                        // separate key.
                        if (playedCount[currentPlayer] > 0) {
                            if (playedCards[currentPlayer] != null) {
                                playedCards[currentPlayer] = null;
                            }
                            playedCards[currentPlayer] = new int[playedCount[currentPlayer]];
                            for (int i = 0; i < handSizes[currentPlayer]; i++) {
                                if (selected[currentPlayer][i]) {
                                    for (int j = 0; j < playedCards[currentPlayer].length; j++) {
                                        if (playedCards[currentPlayer][j] == 0) {
                                            playedCards[currentPlayer][j] = hands[currentPlayer][i];
                                            break;
                                        }
                                    }
                                }
                            }
                            int[] tempCardData = CardLayout.sortAndGroup(playedCards[currentPlayer], false);
                            for (int i = 0; i < playedCards[currentPlayer].length; i++) {
                                playedCards[currentPlayer][i] = tempCardData[i];
                            }
                            int cardType = CardLayout
                                    .classify(playedCards[currentPlayer]);
                            int p;
                            // Seat 0 answers seat 2 first, being the seat just before it, then
                            // seat 1; when neither has a play of a type other than 0 or 15, it
                            // leads.
                            if ((p = CardLayout.classify(playedCards[2])) != 0
                                    && p != 15) {
                                if (cardType != 0 && cardType != 15) {
                                    revealed[currentPlayer] = true;
                                    accepted[currentPlayer] = CardLayout
                                            .canPlayOn(
                                                    cardType,
                                                    p,
                                                    playedCards[currentPlayer],
                                                    playedCards[(currentPlayer + 2) % 3]);
                                } else {
                                    // An invalid selection keeps the turn with seat 0.
                                    turnActive[currentPlayer] = true;
                                }
                            } else if ((p = CardLayout.classify(playedCards[1])) != 0
                                    && p != 15) {
                                if (cardType != 0 && cardType != 15) {
                                    revealed[currentPlayer] = true;
                                    accepted[currentPlayer] = CardLayout
                                            .canPlayOn(
                                                    cardType,
                                                    p,
                                                    playedCards[currentPlayer],
                                                    playedCards[(currentPlayer + 1) % 3]);
                                } else {
                                    turnActive[currentPlayer] = true;
                                }
                            } else if (cardType != 0 && cardType != 15) {
                                revealed[currentPlayer] = true;
                                accepted[currentPlayer] = CardLayout
                                        .canPlayOn(cardType, 0,
                                                playedCards[currentPlayer], null);
                            } else {
                                turnActive[currentPlayer] = true;
                            }

                            // Same removal and turn change as for an AI play.
                            if (accepted[currentPlayer]) {
                                if (cardType < 2) {
                                    penalties++;
                                }
                                for (int i = 0; i < selected[currentPlayer].length; i++) {
                                    if (selected[currentPlayer][i]) {
                                        hands[currentPlayer][i] = 0;
                                        selected[currentPlayer][i] = false;
                                    }
                                }
                                handSizes[currentPlayer] -= playedCount[currentPlayer];
                                tempCardData = CardLayout.sortAndGroup(hands[currentPlayer],
                                        false);
                                hands[currentPlayer] = null;
                                hands[currentPlayer] = new int[handSizes[currentPlayer]];
                                for (int i = 0; i < tempCardData.length; i++) {
                                    hands[currentPlayer][i] = tempCardData[i];
                                }
                                playedCount[currentPlayer] = 0;
                                turnActive[currentPlayer] = false;
                                currentPlayer = (byte) ((currentPlayer + 1) % 3);
                                cursorPos = handSizes[currentPlayer];
                                turnActive[currentPlayer] = true;
                                revealed[currentPlayer] = false;
                                accepted[currentPlayer] = false;
                            } else {
                                for (int i = 0; i < 20; i++) {
                                    selected[currentPlayer][i] = false;
                                }
                                playedCount[currentPlayer] = 0;
                                turnActive[currentPlayer] = true;
                                revealed[currentPlayer] = false;
                                accepted[currentPlayer] = false;
                            }
                        }
                    }
                } else if (GameCanvas.isKeyPressed(16400)) {
                    if (!menuOpen && turnActive[0]) {
                        if (cursorPos > 1) {
                            cursorPos--;
                        } else {
                            cursorPos = handSizes[0];
                        }
                    }
                } else if (GameCanvas.isKeyPressed(32832)) {
                    if (!menuOpen && turnActive[0]) {
                        if (cursorPos < handSizes[0]) {
                            cursorPos++;
                        } else {
                            cursorPos = 1;
                        }
                    }
                } else if (GameCanvas.isKeyPressed(4100)) {
                    if (!submenuOpen) {
                        if (menuOpen) {
                            if (menuIndex > 0) {
                                menuIndex--;
                            } else {
                                menuIndex = 3;
                            }
                        } else if (turnActive[0]) {
                            selected[0][cursorPos - 1] = true;
                        }
                    }
                } else if (GameCanvas.isKeyPressed(8448)) {
                    if (!submenuOpen) {
                        if (menuOpen) {
                            if (menuIndex < 3) {
                                menuIndex++;
                            } else {
                                menuIndex = 0;
                            }
                        } else if (turnActive[0]) {
                            selected[0][cursorPos - 1] = false;
                        }
                    }
                } else if (GameCanvas.isKeyHeld(20500)) {
                    if (submenuOpen) {
                        if (game.scrollY > 0) {
                            game.scrollY -= 5;
                        }
                    }
                } else if (GameCanvas.isKeyHeld(41280)) {
                    if ((submenuOpen) && (game.scrollY < game.scrollMax - 90)) {
                        game.scrollY += 5;
                    }
                }
                // Mask 131072 backs out of the help text, then the menu; otherwise, on seat 0's
                // turn with an earlier seat holding a play of type 1 to 14, it passes. Seat 0
                // cannot pass when it is leading.
                if (GameCanvas.isKeyPressed(131072)) {
                    if (submenuOpen) {
                        submenuOpen = false;
                    } else if (menuOpen) {
                        menuOpen = false;
                    } else if ((turnActive[0]
                            && CardLayout.classify(playedCards[(currentPlayer + 2)
                            % 3]) > 0
                            && CardLayout.classify(playedCards[(currentPlayer + 2)
                            % 3]) < 15 || CardLayout
                            .classify(playedCards[(currentPlayer + 1) % 3]) > 0
                            && CardLayout
                            .classify(playedCards[(currentPlayer + 1) % 3]) < 15)
                            && turnActive[0]) {
                        for (int i = 0; i < 20; i++) {
                            selected[currentPlayer][i] = false;
                        }
                        playedCount[currentPlayer] = 0;
                        playedCards[currentPlayer] = null;
                        accepted[currentPlayer] = false;
                        revealed[currentPlayer] = true;
                        turnActive[currentPlayer] = false;
                        currentPlayer = (byte) ((currentPlayer + 1) % 3);
                        cursorPos = handSizes[currentPlayer];
                        turnActive[currentPlayer] = true;
                        revealed[currentPlayer] = false;
                        accepted[currentPlayer] = false;
                    }
                }
                // Mask 65536 opens the in-game menu.
                if (GameCanvas.isKeyPressed(65536) && !menuOpen) {
                    menuOpen = true;
                }
                // The round ends only while the menu is closed. The landlord wins or loses
                // highestBid << penalties << score << 1 and each other seat the half of that; with
                // bid 3, penalties 1 and score 1 that is 24 and 12 each.
                if (!menuOpen) {
                    if (hands[highestBidder].length <= 0
                            && handSizes[highestBidder] <= 0) {
                        game.scores[highestBidder] = GameCanvas.startScores[highestBidder]
                                + (highestBid << penalties << score << 1);
                        game.scores[(highestBidder + 1) % 3] = GameCanvas.startScores[(highestBidder + 1) % 3]
                                - (highestBid << penalties << score);
                        game.scores[(highestBidder + 2) % 3] = GameCanvas.startScores[(highestBidder + 2) % 3]
                                - (highestBid << penalties << score);
                        game.releaseScreen();
                        game.changeState((byte) 4);
                        game.loadScreen();
                        return;
                    } else if (hands[(highestBidder + 1) % 3].length <= 0
                            && handSizes[(highestBidder + 1) % 3] <= 0
                            || hands[(highestBidder + 2) % 3].length <= 0
                            && handSizes[(highestBidder + 2) % 3] <= 0) {
                        game.scores[highestBidder] = GameCanvas.startScores[highestBidder]
                                - (highestBid << penalties << score << 1);
                        game.scores[(highestBidder + 1) % 3] = GameCanvas.startScores[(highestBidder + 1) % 3]
                                + (highestBid << penalties << score);
                        game.scores[(highestBidder + 2) % 3] = GameCanvas.startScores[(highestBidder + 2) % 3]
                                + (highestBid << penalties << score);
                        game.releaseScreen();
                        game.changeState((byte) 4);
                        game.loadScreen();
                    }
                }
                break;
        }
    }

    /**
     * Marks, in selected, the current AI seat's cards that answer played, by the type classify
     * gives it; previous tells whether played came from the seat just before. Most types then call
     * markHighestCards, which adds a quad or the jokers when nothing matched and an opponent is
     * close to finishing.
     */
    private void markMatchingCards(int[] played, boolean previous) {
        int cardType;
        switch (cardType = CardLayout.classify(played)) {
            // Answered with a higher quad only when it hurts the landlord's side: the current seat
            // is the landlord, or the seat being answered is. Farmers do not use a quad against
            // each other here.
            case 2:
                if (highestBidder == currentPlayer
                        || highestBidder == (currentPlayer + 2) % 3 && previous
                        || highestBidder == (currentPlayer + 1) % 3 && !previous) {
                    if (quadGroups[currentPlayer].length > 3) {
                        boolean[] tempBackMark = new boolean[quadGroups[currentPlayer].length];
                        // Quads sit four entries apart, so the search starts at the last quad's
                        // first slot and steps back 4 until one ranks above played[0].
                        int i = quadGroups[currentPlayer].length - 4;
                        do {
                            if (i < 0) {
                                break;
                            }
                            if ((quadGroups[currentPlayer][i] - 1) % 13 <= (played[0] - 1) % 13) {
                                i -= 4;
                                continue;
                            }
                            tempBackMark[i] = true;
                            tempBackMark[i + 1] = true;
                            tempBackMark[i + 2] = true;
                            tempBackMark[i + 3] = true;
                            break;
                        } while (true);
                        for (int j = 0; j < tempBackMark.length; j++) {
                            if (tempBackMark[j]) {
                                for (int k = 0; k < hands[currentPlayer].length; k++) {
                                    if (quadGroups[currentPlayer][j] == hands[currentPlayer][k]) {
                                        selected[currentPlayer][k] = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            // One card from singleGroups, looking from the end: against a joker only a higher
            // value wins (54 over 53); otherwise a joker or any card of higher rank is taken,
            // whichever the scan meets first.
            case 3:
                boolean[] singleBackMark = new boolean[singleGroups[currentPlayer].length];
                for (int i = singleGroups[currentPlayer].length - 1; i >= 0; i--) {
                    if (played[0] > 52) {
                        if (singleGroups[currentPlayer][i] > played[0]) {
                            singleBackMark[i] = true;
                            break;
                        }
                    } else if (singleGroups[currentPlayer][i] > 52) {
                        singleBackMark[i] = true;
                        break;
                    } else if ((singleGroups[currentPlayer][i] - 1) % 13 > (played[0] - 1) % 13) {
                        singleBackMark[i] = true;
                        break;
                    }
                }
                for (int i = 0; i < singleBackMark.length; i++) {
                    if (singleBackMark[i]) {
                        for (int j = 0; j < hands[currentPlayer].length; j++) {
                            if (singleGroups[currentPlayer][i] == hands[currentPlayer][j]) {
                                selected[currentPlayer][j] = true;
                                break;
                            }
                        }
                    }
                }
                markHighestCards();
                break;
            // Looking from the end, the first two adjacent non-joker entries of equal rank above
            // played[0]'s rank are selected.
            case 4:
                if (pairGroups[currentPlayer].length > 1) {
                    boolean[] pairBackMark = new boolean[pairGroups[currentPlayer].length];
                    for (int i = pairGroups[currentPlayer].length - 1; i > 0; i--) {
                        if (pairGroups[currentPlayer][i] < 53
                                && pairGroups[currentPlayer][i - 1] < 53) {
                            if (((pairGroups[currentPlayer][i] - 1) % 13) == ((pairGroups[currentPlayer][i - 1] - 1) % 13)) {
                                if ((pairGroups[currentPlayer][i - 1] - 1) % 13 > (played[0] - 1) % 13) {
                                    pairBackMark[i] = true;
                                    pairBackMark[i - 1] = true;
                                    for (int j = 0; j < pairBackMark.length; j++) {
                                        if (pairBackMark[j]) {
                                            for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                if (pairGroups[currentPlayer][j] == hands[currentPlayer][k]) {
                                                    selected[currentPlayer][k] = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                markHighestCards();
                break;
            // Looking from the end, the first triple (equal rank two slots back) above played[0]'s
            // rank is selected.
            case 5:
                if (tripleGroups[currentPlayer].length > 2) {
                    boolean[] tempBackMark = new boolean[tripleGroups[currentPlayer].length];
                    for (int i = tripleGroups[currentPlayer].length - 1; i > 1; i--) {
                        if (tripleGroups[currentPlayer][i] < 53
                                && tripleGroups[currentPlayer][i - 2] < 53) {
                            if ((tripleGroups[currentPlayer][i] - 1) % 13 == (tripleGroups[currentPlayer][i - 2] - 1) % 13) {
                                if ((tripleGroups[currentPlayer][i - 2] - 1) % 13 > (played[0] - 1) % 13) {
                                    tempBackMark[i] = true;
                                    tempBackMark[i - 1] = true;
                                    tempBackMark[i - 2] = true;
                                    for (int j = 0; j < tempBackMark.length; j++) {
                                        if (tempBackMark[j]) {
                                            for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                if (tripleGroups[currentPlayer][j] == hands[currentPlayer][k]) {
                                                    selected[currentPlayer][k] = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                markHighestCards();
                break;
            // Straight of the same length from kickerGroups. A start must lie above the rank of
            // played's last card and below 13 - length; entries matching start rank + count are
            // marked, and a gap clears the marks and tries the next start. With played ranks
            // ending at 2 and kickers [10,7,6,5,4,3,1], ranks 3 to 7 are chosen.
            case 6:
                if (kickerGroups[currentPlayer].length > 4) {
                    boolean[] tempBackMark = new boolean[kickerGroups[currentPlayer].length];

                    OUT:
                    for (int i = kickerGroups[currentPlayer].length - 1; i > 4; i--) {
                        if (kickerGroups[currentPlayer][i] < 53) {
                            if ((kickerGroups[currentPlayer][i] - 1) % 13 < 13 - played.length
                                    && (kickerGroups[currentPlayer][i] - 1) % 13 > (played[played.length - 1] - 1) % 13) {
                                int tempMain = 0;
                                for (int j = 0; j < i + 1; j++) {
                                    if ((kickerGroups[currentPlayer][i - j] - 1) % 13 < 12
                                            && ((kickerGroups[currentPlayer][i] - 1) % 13) == ((kickerGroups[currentPlayer][i
                                            - j] - 1) % 13) - tempMain) {
                                        tempBackMark[i - j] = true;
                                        tempMain++;
                                        if (tempMain == played.length) {
                                            for (int k = 0; k < tempBackMark.length; k++) {
                                                if (tempBackMark[k]) {
                                                    for (int l = 0; l < hands[currentPlayer].length; l++) {
                                                        if (kickerGroups[currentPlayer][k] == hands[currentPlayer][l]) {
                                                            selected[currentPlayer][l] = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            break OUT;
                                        }
                                    } else if (((kickerGroups[currentPlayer][i] - 1) % 13) < ((kickerGroups[currentPlayer][i
                                            - j] - 1) % 13) - tempMain) {
                                        for (int k = 0; k < tempBackMark.length; k++) {
                                            tempBackMark[k] = false;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                markHighestCards();
                break;
            // Pair run of the same length: like the straight search but two entries per rank
            // (tempMain / 2), with the top start bound at 13 - length / 2.
            case 7:
                if (pairGroups[currentPlayer].length > 5) {
                    boolean[] tempBackMark = new boolean[pairGroups[currentPlayer].length];

                    OUT:
                    for (int i = pairGroups[currentPlayer].length - 1; i > 5; i--) {
                        if (pairGroups[currentPlayer][i] < 53) {
                            if ((pairGroups[currentPlayer][i] - 1) % 13 < 13 - played.length / 2
                                    && (pairGroups[currentPlayer][i]
                                    - 1) % 13 > (played[played.length - 1] - 1) % 13) {
                                int tempMain = 0;
                                for (int j = 0; j < i + 1; j++) {
                                    if ((pairGroups[currentPlayer][i - j] - 1) % 13 < 12
                                            && ((pairGroups[currentPlayer][i] - 1) % 13) == ((pairGroups[currentPlayer][i
                                            - j] - 1) % 13) - tempMain / 2) {
                                        tempBackMark[i - j] = true;
                                        tempMain++;
                                        if (tempMain == played.length) {
                                            for (int k = 0; k < tempBackMark.length; k++) {
                                                if (tempBackMark[k]) {
                                                    for (int l = 0; l < hands[currentPlayer].length; l++) {
                                                        if (pairGroups[currentPlayer][k] == hands[currentPlayer][l]) {
                                                            selected[currentPlayer][l] = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            break OUT;
                                        }
                                    } else if (((pairGroups[currentPlayer][i] - 1) % 13) < ((pairGroups[currentPlayer][i
                                            - j] - 1) % 13) - tempMain / 2) {
                                        for (int k = 0; k < tempBackMark.length; k++) {
                                            tempBackMark[k] = false;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                markHighestCards();
                break;
            // Triple run of the same length: three entries per rank (tempMain / 3), with the start
            // bound at 13 - length / 3.
            case 8:
                if (tripleGroups[currentPlayer].length > 5) {
                    boolean[] tempBackMark = new boolean[tripleGroups[currentPlayer].length];

                    OUT:
                    for (int i = tripleGroups[currentPlayer].length - 1; i > 5; i--) {
                        if (tripleGroups[currentPlayer][i] < 53) {
                            if ((tripleGroups[currentPlayer][i] - 1) % 13 < 13 - played.length / 3
                                    && (tripleGroups[currentPlayer][i]
                                    - 1) % 13 > (played[played.length - 1] - 1) % 13) {
                                int tempMain = 0;
                                for (int j = 0; j < i + 1; j++) {
                                    if ((tripleGroups[currentPlayer][i - j] - 1) % 13 < 12
                                            && ((tripleGroups[currentPlayer][i] - 1) % 13) == ((tripleGroups[currentPlayer][i
                                            - j] - 1) % 13) - tempMain / 3) {
                                        tempBackMark[i - j] = true;
                                        tempMain++;
                                        if (tempMain == played.length) {
                                            for (int k = 0; k < tempBackMark.length; k++) {
                                                if (tempBackMark[k]) {
                                                    for (int l = 0; l < hands[currentPlayer].length; l++) {
                                                        if (tripleGroups[currentPlayer][k] == hands[currentPlayer][l]) {
                                                            selected[currentPlayer][l] = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            break OUT;
                                        }
                                    } else if (((tripleGroups[currentPlayer][i] - 1) % 13) < ((tripleGroups[currentPlayer][i
                                            - j] - 1) % 13) - tempMain / 3) {
                                        for (int k = 0; k < tempBackMark.length; k++) {
                                            tempBackMark[k] = false;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                markHighestCards();
                break;
            // Triple above played[0]'s rank plus the last single; without any single the whole
            // selection is cleared.
            case 9:
                if (tripleGroups[currentPlayer].length > 2) {
                    boolean[] tempBackMark = new boolean[tripleGroups[currentPlayer].length];
                    for (int i = tripleGroups[currentPlayer].length - 1; i > 1; i--) {
                        if (tripleGroups[currentPlayer][i] < 53
                                && tripleGroups[currentPlayer][i - 2] < 53) {
                            if ((tripleGroups[currentPlayer][i] - 1) % 13 == (tripleGroups[currentPlayer][i - 2] - 1) % 13) {
                                if ((tripleGroups[currentPlayer][i - 2] - 1) % 13 > (played[0] - 1) % 13) {
                                    tempBackMark[i] = true;
                                    tempBackMark[i - 1] = true;
                                    tempBackMark[i - 2] = true;
                                    for (int j = 0; j < tempBackMark.length; j++) {
                                        if (tempBackMark[j]) {
                                            for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                if (tripleGroups[currentPlayer][j] == hands[currentPlayer][k]) {
                                                    selected[currentPlayer][k] = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (singleGroups[currentPlayer].length > 0) {
                                        for (int j = 0; j < hands[currentPlayer].length; j++) {
                                            if (singleGroups[currentPlayer][singleGroups[currentPlayer].length
                                                    - 1] == hands[currentPlayer][j]) {
                                                selected[currentPlayer][j] = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        for (int j = 0; j < hands[currentPlayer].length; j++) {
                                            selected[currentPlayer][j] = false;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                markHighestCards();
                break;
            // Triple above played[0]'s rank plus the last two pair entries; with fewer than two
            // the whole selection is cleared.
            case 10:
                if (tripleGroups[currentPlayer].length > 2) {
                    boolean[] tempBackMark = new boolean[tripleGroups[currentPlayer].length];
                    for (int i = tripleGroups[currentPlayer].length - 1; i > 1; i--) {
                        if (tripleGroups[currentPlayer][i] < 53
                                && tripleGroups[currentPlayer][i - 2] < 53) {
                            if ((tripleGroups[currentPlayer][i] - 1) % 13 == (tripleGroups[currentPlayer][i - 2] - 1) % 13) {
                                if (((tripleGroups[currentPlayer][i] - 1) % 13) > (played[0] - 1) % 13) {
                                    tempBackMark[i] = true;
                                    tempBackMark[i - 1] = true;
                                    tempBackMark[i - 2] = true;
                                    for (int j = 0; j < tempBackMark.length; j++) {
                                        if (tempBackMark[j]) {
                                            for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                if (tripleGroups[currentPlayer][j] == hands[currentPlayer][k]) {
                                                    selected[currentPlayer][k] = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (pairGroups[currentPlayer].length > 1) {
                                        for (int j = 0; j < 2; j++) {
                                            for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                if (pairGroups[currentPlayer][pairGroups[currentPlayer].length
                                                        - 1 - j] == hands[currentPlayer][k]) {
                                                    selected[currentPlayer][k] = true;
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        for (int j = 0; j < hands[currentPlayer].length; j++) {
                                            selected[currentPlayer][j] = false;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                markHighestCards();
                break;
            // Quad above played[0]'s rank plus the last two singles; the match tests the slot two
            // back, then marks four slots ending at i.
            case 11:
                if (quadGroups[currentPlayer].length > 3) {
                    boolean[] tempBackMark = new boolean[quadGroups[currentPlayer].length];
                    for (int i = quadGroups[currentPlayer].length - 1; i > 2; i--) {
                        if (quadGroups[currentPlayer][i] < 53
                                && quadGroups[currentPlayer][i - 2] < 53) {
                            if ((quadGroups[currentPlayer][i] - 1) % 13 == (quadGroups[currentPlayer][i
                                    - 2] - 1) % 13) {
                                if (((quadGroups[currentPlayer][i] - 1) % 13) > (played[0] - 1) % 13) {
                                    tempBackMark[i] = true;
                                    tempBackMark[i - 1] = true;
                                    tempBackMark[i - 2] = true;
                                    tempBackMark[i - 3] = true;
                                    for (int j = 0; j < tempBackMark.length; j++) {
                                        if (tempBackMark[j]) {
                                            for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                if (quadGroups[currentPlayer][j] == hands[currentPlayer][k]) {
                                                    selected[currentPlayer][k] = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (singleGroups[currentPlayer].length > 1) {
                                        for (int j = 0; j < 2; j++) {
                                            for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                if (singleGroups[currentPlayer][singleGroups[currentPlayer].length
                                                        - 1 - j] == hands[currentPlayer][k]) {
                                                    selected[currentPlayer][k] = true;
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        for (int j = 0; j < hands[currentPlayer].length; j++) {
                                            selected[currentPlayer][j] = false;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                markHighestCards();
                break;
            // Quad above played[0]'s rank plus the last four pair entries.
            case 12:
                if (quadGroups[currentPlayer].length > 3) {
                    boolean[] tempBackMark = new boolean[quadGroups[currentPlayer].length];

                    for (int i = quadGroups[currentPlayer].length - 1; i > 2; i--) {
                        if (quadGroups[currentPlayer][i] < 53
                                && quadGroups[currentPlayer][i - 2] < 53) {
                            if ((quadGroups[currentPlayer][i] - 1) % 13 == (quadGroups[currentPlayer][i
                                    - 2] - 1) % 13) {
                                if (((quadGroups[currentPlayer][i] - 1) % 13) > (played[0] - 1) % 13) {
                                    tempBackMark[i] = true;
                                    tempBackMark[i - 1] = true;
                                    tempBackMark[i - 2] = true;
                                    tempBackMark[i - 3] = true;
                                    for (int j = 0; j < tempBackMark.length; j++) {
                                        if (tempBackMark[j]) {
                                            for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                if (quadGroups[currentPlayer][j] == hands[currentPlayer][k]) {
                                                    selected[currentPlayer][k] = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (pairGroups[currentPlayer].length > 3) {
                                        for (int j = 0; j < 4; j++) {
                                            for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                if (pairGroups[currentPlayer][pairGroups[currentPlayer].length
                                                        - 1 - j] == hands[currentPlayer][k]) {
                                                    selected[currentPlayer][k] = true;
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        for (int j = 0; j < hands[currentPlayer].length; j++) {
                                            selected[currentPlayer][j] = false;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                markHighestCards();
                break;
            case 13:
                // Triple cards in the play: with 8 cards, 8 - 8 / 4 = 6 are triples and 2 are
                // kickers taken from the end of singleGroups.
                int tripleWithoutN = played.length - (played.length / 4);
                if (tripleGroups[currentPlayer].length > tripleWithoutN - 1) {
                    boolean[] tempBackMark = new boolean[tripleGroups[currentPlayer].length];

                    OUT:
                    for (int i = tripleGroups[currentPlayer].length - 1; i > 5; i--) {
                        if (tripleGroups[currentPlayer][i] < 53) {
                            if ((tripleGroups[currentPlayer][i] - 1) % 13 < 13 - tripleWithoutN / 3
                                    && (tripleGroups[currentPlayer][i]
                                    - 1) % 13 > (played[tripleWithoutN - 1] - 1) % 13) {
                                int tempMain = 0;
                                for (int j = 0; j < i + 1; j++) {
                                    if ((tripleGroups[currentPlayer][i - j] - 1) % 13 < 12
                                            && ((tripleGroups[currentPlayer][i] - 1) % 13) == ((tripleGroups[currentPlayer][i
                                            - j] - 1) % 13) - tempMain / 3) {
                                        tempBackMark[i - j] = true;
                                        tempMain++;
                                        if (tempMain == tripleWithoutN) {
                                            for (int k = 0; k < tempBackMark.length; k++) {
                                                if (tempBackMark[k]) {
                                                    for (int l = 0; l < hands[currentPlayer].length; l++) {
                                                        if (tripleGroups[currentPlayer][k] == hands[currentPlayer][l]) {
                                                            selected[currentPlayer][l] = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            if (singleGroups[currentPlayer].length > played.length / 4) {
                                                for (int k = 0; k < played.length / 4; k++) {
                                                    for (int l = 0; l < hands[currentPlayer].length; l++) {
                                                        if (singleGroups[currentPlayer][singleGroups[currentPlayer].length
                                                                - 1 - k] == hands[currentPlayer][l]) {
                                                            selected[currentPlayer][l] = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                            } else {
                                                for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                    selected[currentPlayer][k] = false;
                                                }
                                            }
                                            break OUT;
                                        }
                                    } else if (((tripleGroups[currentPlayer][i] - 1) % 13) < ((tripleGroups[currentPlayer][i
                                            - j] - 1) % 13) - tempMain / 3) {
                                        for (int k = 0; k < tempBackMark.length; k++) {
                                            tempBackMark[k] = false;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                markHighestCards();
                break;
            case 14:
                // With 10 cards, 10 - 10 / 5 * 2 = 6 are triples and 4 kicker cards are taken from
                // the end of singleGroups.
                tripleWithoutN = played.length - (played.length / 5 * 2);
                if (tripleGroups[currentPlayer].length > tripleWithoutN - 1) {
                    boolean[] tempBackMark = new boolean[tripleGroups[currentPlayer].length];

                    OUT:
                    for (int i = tripleGroups[currentPlayer].length - 1; i > 5; i--) {
                        if (tripleGroups[currentPlayer][i] < 53) {
                            if ((tripleGroups[currentPlayer][i] - 1) % 13 < 13 - tripleWithoutN / 3
                                    && (tripleGroups[currentPlayer][i]
                                    - 1) % 13 > (played[tripleWithoutN - 1] - 1) % 13) {
                                int tempMain = 0;
                                for (int j = 0; j < i + 1; j++) {
                                    if ((tripleGroups[currentPlayer][i - j] - 1) % 13 < 12
                                            && ((tripleGroups[currentPlayer][i] - 1) % 13) == ((tripleGroups[currentPlayer][i
                                            - j] - 1) % 13) - tempMain / 3) {
                                        tempBackMark[i - j] = true;
                                        tempMain++;
                                        if (tempMain == tripleWithoutN) {
                                            for (int k = 0; k < tempBackMark.length; k++) {
                                                if (tempBackMark[k]) {
                                                    for (int l = 0; l < hands[currentPlayer].length; l++) {
                                                        if (tripleGroups[currentPlayer][k] == hands[currentPlayer][l]) {
                                                            selected[currentPlayer][l] = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            if (singleGroups[currentPlayer].length > played.length / 5 * 2) {
                                                for (int k = 0; k < played.length / 5 * 2; k++) {
                                                    for (int l = 0; l < hands[currentPlayer].length; l++) {
                                                        if (singleGroups[currentPlayer][singleGroups[currentPlayer].length
                                                                - 1 - k] == hands[currentPlayer][l]) {
                                                            selected[currentPlayer][l] = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                            } else {
                                                for (int k = 0; k < hands[currentPlayer].length; k++) {
                                                    selected[currentPlayer][k] = false;
                                                }
                                            }
                                            break OUT;
                                        }
                                    } else if (((tripleGroups[currentPlayer][i] - 1) % 13) < ((tripleGroups[currentPlayer][i
                                            - j] - 1) % 13) - tempMain / 3) {
                                        for (int k = 0; k < tempBackMark.length; k++) {
                                            tempBackMark[k] = false;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                markHighestCards();
        }
    }

    /**
     * Emergency play: if nothing is selected and the other side is near finishing (the landlord
     * sees a farmer under 6 cards, or a farmer sees the landlord under 6), the last four quad
     * entries or both jokers are selected. The joker case uses slots 0 and 1, the same positions
     * the lead logic tests for 54 and 53.
     */
    private void markHighestCards() {
        if (highestBidder == currentPlayer
                && (hands[(currentPlayer + 1) % 3].length < 6 || hands[(currentPlayer
                + 2) % 3].length < 6) || highestBidder != currentPlayer
                && hands[highestBidder].length < 6) {
            boolean flag = false;
            for (int i = 0; i < 20; i++) {
                if (selected[currentPlayer][i]) {
                    flag = true;
                }
            }
            if (!flag) {
                if (quadGroups[currentPlayer].length > 3) {
                    boolean[] tempBackMark = new boolean[quadGroups[currentPlayer].length];
                    tempBackMark[quadGroups[currentPlayer].length - 1] = true;
                    tempBackMark[quadGroups[currentPlayer].length - 2] = true;
                    tempBackMark[quadGroups[currentPlayer].length - 3] = true;
                    tempBackMark[quadGroups[currentPlayer].length - 4] = true;
                    for (int i = 0; i < quadGroups[currentPlayer].length; i++) {
                        if (tempBackMark[i]) {
                            for (int j = 0; j < hands[currentPlayer].length; j++) {
                                if (quadGroups[currentPlayer][i] == hands[currentPlayer][j]) {
                                    selected[currentPlayer][j] = true;
                                    break;
                                }
                            }
                        }
                    }
                } else if (jokerGroups[currentPlayer].length == 2) {
                    selected[currentPlayer][0] = true;
                    selected[currentPlayer][1] = true;
                }
            }
        }
    }

    /**
     * Rebuilds every seat's groups from its current hand, then resorts each hand in place and
     * recomputes high cards and the run lengths with the same scans as the deal step.
     */
    private void analyzeHands() {
        for (int i = 0; i < 3; i++) {
            tripleRuns[i] = 0;
            pairRunLengths[i] = 0;
            singleRunLengths[i] = 0;
            highCardCounts[i] = 0;
            jokerGroups[i] = null;
            quadGroups[i] = null;
            tripleGroups[i] = null;
            pairGroups[i] = null;
            singleGroups[i] = null;
            kickerGroups[i] = null;
            CardLayout.sortAndGroup(hands[i], true);
            jokerGroups[i] = CardLayout.jokers;
            quadGroups[i] = CardLayout.quads;
            tripleGroups[i] = CardLayout.triples;
            pairGroups[i] = CardLayout.pairs;
            singleGroups[i] = CardLayout.singles;
            kickerGroups[i] = CardLayout.kickers;
        }
        for (int i = 0; i < 3; i++) {
            int[] tempCardData = CardLayout.sortAndGroup(hands[i], false);
            for (int j = 0; j < hands[i].length; j++) {
                hands[i][j] = tempCardData[j];
                if (hands[i][j] > 52) {
                    highCardCounts[i]++;
                } else if (((hands[i][j] - 1) % 13) > 10) {
                    highCardCounts[i]++;
                }
            }
            for (int r = tripleGroups[i].length - 1; r > 1; r--) {
                if (tripleGroups[i][r] < 53
                        && (tripleGroups[i][r] - 1) % 13 < 12) {
                    if ((tripleGroups[i][r] - 1) % 13 == (tripleGroups[i][r - 2]
                            - 1) % 13) {
                        int tempMain = 0;
                        for (int tempC = r; tempC > 1; tempC--) {
                            if ((tripleGroups[i][tempC] - 1) % 13 < 12) {
                                if ((tripleGroups[i][tempC] - 1) % 13 == (tripleGroups[i][tempC
                                        - 2] - 1) % 13) {
                                    if ((tripleGroups[i][r] - 1) % 13 == ((tripleGroups[i][tempC]
                                            - 1) % 13) - tempMain) {
                                        tempMain++;
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                        if (tripleRuns[i] < tempMain) {
                            tripleRuns[i] = tempMain;
                        }
                    }
                } else {
                    break;
                }
            }

            for (int s = pairGroups[i].length - 1; s > 0; s--) {
                if (pairGroups[i][s] < 53 && (pairGroups[i][s] - 1) % 13 < 8) {
                    if ((pairGroups[i][s] - 1) % 13 == (pairGroups[i][s - 1] - 1)
                            % 13) {
                        int tempMain = 0;
                        for (int tempC = s; tempC > 0; tempC--) {
                            if ((pairGroups[i][tempC] - 1) % 13 < 12) {
                                if ((pairGroups[i][tempC] - 1) % 13 == (pairGroups[i][tempC
                                        - 1] - 1) % 13) {
                                    if ((pairGroups[i][s] - 1) % 13 == ((pairGroups[i][tempC]
                                            - 1) % 13) - tempMain) {
                                        tempMain++;
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                        if (pairRunLengths[i] < tempMain) {
                            pairRunLengths[i] = tempMain;
                        }
                    }
                } else {
                    break;
                }
            }

            for (int t = singleGroups[i].length - 1; t > 0; t--) {
                if (singleGroups[i][t] < 53) {
                    if ((singleGroups[i][t] - 1) % 13 < 4) {
                        int tempMain = 0;
                        for (int tempC = 0; tempC < t; tempC++) {
                            if ((singleGroups[i][t - tempC] - 1) % 13
                                    - tempMain < 12) {
                                if ((singleGroups[i][t] - 1) % 13 == (singleGroups[i][t
                                        - tempC] - 1) % 13 - tempMain) {
                                    tempMain++;
                                }
                            }
                        }
                        if (singleRunLengths[i] < tempMain) {
                            singleRunLengths[i] = tempMain;
                        }
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * 地主确定后 把三张底牌加入地主的手牌
     */
    private void buildPile() {
        // Needs the landlord's 17 dealt cards in slots 0 to 16; the kitty fills slots 17 to 19.
        int[] tempCardData = new int[20];
        for (int i = 0; i < 17; i++) {
            tempCardData[i] = hands[highestBidder][i];
            if (i < 3) {
                tempCardData[i + 17] = kitty[i];
            }
        }
        int[] sortedCardData = CardLayout.sortAndGroup(tempCardData, false);
        hands[highestBidder] = null;
        hands[highestBidder] = new int[tempCardData.length];
        for (int i = 0; i < tempCardData.length; i++) {
            hands[highestBidder][i] = sortedCardData[i];
        }
        // Reanalysed so the AI sees the kitty in the landlord's groups.
        analyzeHands();
        handSizes[highestBidder] = 20;
        // turnOwner back to -1 lets the next deal rotate the starting seat; maxRaise is reset for
        // the next bidding.
        turnOwner = -1;
        maxRaise = 3;
    }

    /**
     * Draws the table for the current phase from the same fields update changes: backdrop, score
     * labels, portraits, hands, the kitty and any menu. Anchors follow MIDP, where 0 means
     * top-left, 3 centres both ways, 17 is top and horizontal centre, and 33 is bottom and
     * horizontal centre.
     */
    public final void paint(Graphics g) {
        g.drawImage(backdropImage, 0, 0, 0);
        // Shows seat 0's starting score, score, highestBid and penalties at fixed spots.
        game.textRenderer.drawLabel(g, '0', 0, "" + GameCanvas.startScores[0],
                80, 14, 9, 16, 24);
        game.textRenderer.drawLabel(g, '0', 0, "" + score, 150, 14, 9, 16, 24);
        game.textRenderer.drawLabel(g, '0', 0, "" + highestBid, 2, 120, 9, 16,
                20);
        game.textRenderer.drawLabel(g, '0', 0, "" + penalties, 229, 120, 9, 16,
                24);
        g.drawImage(girlImages[0], 194, 172, 0);
        g.drawImage(girlImages[1], 0, 151, 0);
        switch (phase) {
            case 0:
                // Deal animation: two cards move 10 pixels sideways and 3 up per animFrame step,
                // and one moves 10 down.
                game.cardPanel.cards.drawCard(g, 54, 74, 106);
                game.cardPanel.cards.drawCard(g, 54, 110, 106);
                game.cardPanel.cards.drawCard(g, 54, 146, 106);
                game.cardPanel.cards.drawCard(g, 54, 110, 200);
                game.cardPanel.cards.drawCard(g, 56, 110
                        - game.animFrame * 10, 200 - game.animFrame * 3);
                game.cardPanel.cards.drawCard(g, 55, 110
                        + game.animFrame * 10, 200 - game.animFrame * 3);
                game.cardPanel.cards.drawCard(g, 54, 110, 200 + game.animFrame
                        * 10);
                // Seat 0's row is centred: cards 10 pixels apart starting at 117 - 5n, so 17 cards
                // run from x 32 to 192.
                for (int i = 0; i < handSizes[0]; i++) {
                    game.cardPanel.cards.drawCard(g, 54, 117 - 5 * handSizes[0]
                            + (10 * i), 270);
                }
                // Side seats are drawn as a slanted stack that grows with the count: for seat 1
                // with 17 cards, x starts at 172 and y at 166, stepping 1 and 4 pixels.
                for (int i = 0; i < handSizes[1]; i++) {
                    game.cardPanel.cards.drawCard(g, 55, 180
                            - (handSizes[1] >> 1) + i, 200
                            - (handSizes[1] << 1) + i * 4);
                }
                for (int i = 0; i < handSizes[2]; i++) {
                    game.cardPanel.cards.drawCard(g, 56, 30
                            + (handSizes[2] >> 1) - i, 200
                            - (handSizes[2] << 1) + i * 4);
                }
                break;
            case 1:
                game.cardPanel.cards.drawCard(g, 54, 74, 106);
                game.cardPanel.cards.drawCard(g, 54, 110, 106);
                game.cardPanel.cards.drawCard(g, 54, 146, 106);
                for (int i = 0; i < handSizes[0]; i++) {
                    // Card faces are drawn by value - 1.
                    game.cardPanel.cards.drawCard(g, hands[0][i] - 1, 117
                            - 5 * handSizes[0] + 10 * i, 270);
                }
                for (int i = 0; i < handSizes[1]; i++) {
                    game.cardPanel.cards.drawCard(g, 55, 180
                            - (handSizes[1] >> 1) + i, 200
                            - (handSizes[1] << 1) + i * 4);
                }
                for (int i = 0; i < handSizes[2]; i++) {
                    game.cardPanel.cards.drawCard(g, 56, 30
                            + (handSizes[2] >> 1) - i, 200
                            - (handSizes[2] << 1) + i * 4);
                }
                // Bid options for seat 0: option 0 is an icon, and option x shows x + highestBid
                // 33 pixels apart; with highestBid 1 and maxRaise 2, 2 and 3 are shown. The cursor
                // sits at 75 + 33 * cursorPos.
                if (turnOwner == 0) {
                    g.drawImage(endImage, 120, 170, 17);
                    for (int x = 0; x < maxRaise + 1; x++) {
                        if (x == 0) {
                            game.icons.drawRegion(g, 6, 55, 185);
                            continue;
                        }
                        TextRenderer.drawText(
                                g,
                                (x + highestBid) + "",
                                21961,
                                12486663,
                                50 + x * 33,
                                185,
                                130,
                                30,
                                253456,
                                20,
                                130, 30, 0, 0, 0, 0, false);
                    }
                }
                g.drawImage(changeImage, 75 + cursorPos * 33, 180, 33);
                break;
            case 2:
                game.cardPanel.cards.drawCard(g, 54, 74, 106);
                game.cardPanel.cards.drawCard(g, 54, 110, 106);
                game.cardPanel.cards.drawCard(g, 54, 146, 106);
                for (int i = 0; i < handSizes[0]; i++) {
                    game.cardPanel.cards.drawCard(g, hands[0][i] - 1, 117
                            - 5 * handSizes[0] + 10 * i, 270);
                }
                for (int i = 0; i < handSizes[1]; i++) {
                    game.cardPanel.cards.drawCard(g, 55, 180
                            - (handSizes[1] >> 1) + i, 200
                            - (handSizes[1] << 1) + i * 4);
                }
                for (int i = 0; i < handSizes[2]; i++) {
                    game.cardPanel.cards.drawCard(g, 56, 30
                            + (handSizes[2] >> 1) - i, 200
                            - (handSizes[2] << 1) + i * 4);
                }
                // Landlord marker: bottom centre for seat 0, right side for seat 1, left side for
                // seat 2.
                g.drawImage(
                        landlordMarker,
                        highestBidder == 0 ? 120 : highestBidder == 1 ? 210
                                : 30,
                        highestBidder == 0 ? 310 : 160, 3);
                g.drawImage(buyImage, 120, 160, 3);
                g.setColor(0xff0000);
                // Purchase views: the confirmation view per item, the offer view per item, the
                // retry prompt after result 12, or the four-item list.
                if (actionMenuOpen) {
                    if (confirming) {
                        buySprites.drawRegion(g, 4, 92, 115);
                        buySprites.drawRegion(g, 5, 120, 115);
                        buySprites.drawRegion(g, 7, 92, 135);
                        switch (actionIndex) {
                            case 1:
                                buySprites.drawRegion(g, 18, 78, 160);
                                buySprites.drawRegion(g, 19, 71, 180);
                                break;
                            case 2:
                                buySprites.drawRegion(g, 2, 106, 170);
                                break;
                            case 3:
                                buySprites.drawRegion(g, 17, 92, 170);
                                break;
                        }
                    } else {
                        buySprites.drawRegion(g, 8, 92, 115);
                        switch (actionIndex) {
                            case 1:
                                buySprites.drawRegion(g, 1, 106, 135);
                                buySprites.drawRegion(g, 9, 76, 160);
                                buySprites.drawRegion(g, 10, 92, 175);
                                buySprites.drawRegion(g, 11, 120, 175);
                                buySprites.drawRegion(g, 12, 85, 190);
                                break;
                            case 2:
                                buySprites.drawRegion(g, 2, 106, 135);
                                buySprites.drawRegion(g, 14, 78, 160);
                                buySprites.drawRegion(g, 15, 78, 175);
                                buySprites.drawRegion(g, 16, 85, 190);
                                break;
                            case 3:
                                buySprites.drawRegion(g, 3, 106, 135);
                                buySprites.drawRegion(g, 17, 92, 160);
                                buySprites.drawRegion(g, 13, 78, 180);
                                break;
                        }
                    }
                } else if (confirming) {
                    buySprites.drawRegion(g, 4, 92, 153);
                    buySprites.drawRegion(g, 6, 120, 153);
                    g.setColor(0x00ffff);
                    g.drawString("按确定键重新发送", 120, 190, Graphics.TOP
                            | Graphics.HCENTER);
                    game.icons.drawRegion(g, 4, 0, 304);
                    game.icons.drawRegion(g, 1, 210, 304);
                } else {
                    buySprites.drawRegion(g, 0, 106, 117);
                    buySprites.drawRegion(g, 1, 106, 141);
                    buySprites.drawRegion(g, 2, 106, 165);
                    buySprites.drawRegion(g, 3, 106, 189);
                    // The cursor follows the four rows at 117, 141, 165 and 189, 24 pixels apart.
                    g.drawImage(changeImage, 90, 117 + actionIndex * 24, 20);
                }
                // Icons in the two bottom corners at y 304; the left icon is hidden while a
                // confirmation is shown.
                if (actionMenuOpen) {
                    if (!confirming) {
                        game.icons.drawRegion(g, 4, 0, 304);
                    }
                    game.icons.drawRegion(g, 1, 210, 304);
                }
                if (!actionMenuOpen && !confirming) {
                    // Seats 1 and 2 face up near the top, centred like seat 0's row.
                    if (showHands) {
                        for (int i = 0; i < handSizes[1]; i++) {
                            game.cardPanel.cards.drawCard(g, hands[1][i] - 1,
                                    133 - 5 * handSizes[1] + (10 * i), 50);
                        }
                        for (int i = 0; i < handSizes[2]; i++) {
                            game.cardPanel.cards.drawCard(g, hands[2][i] - 1,
                                    107 - 5 * handSizes[2] + (10 * i), 20);
                        }
                    }
                }
                break;
            case 3:
                // During play the kitty is shown face up.
                game.cardPanel.cards.drawCard(g, kitty[0] - 1, 74, 106);
                game.cardPanel.cards.drawCard(g, kitty[1] - 1, 110, 106);
                game.cardPanel.cards.drawCard(g, kitty[2] - 1, 146, 106);
                // The cursor is drawn 3 pixels right of the left edge of card cursorPos - 1, only
                // on seat 0's turn.
                if (turnActive[0]) {
                    g.drawImage(changeImage, 110 - 5 * handSizes[0] + 10
                                    * cursorPos, 255,
                            Graphics.LEFT | Graphics.TOP);
                }
                // Selected cards are lifted 5 pixels, y 265 instead of 270.
                for (int i = 0; i < handSizes[0]; i++) {
                    game.cardPanel.cards.drawCard(g, hands[0][i] - 1, 117
                            - 5 * handSizes[0] + 10 * i, 320
                            - (selected[0][i] ? 55 : 50));
                }
                for (int i = 0; i < handSizes[1]; i++) {
                    game.cardPanel.cards.drawCard(g, 55, 180
                            - (handSizes[1] >> 1) + i, 200
                            - (handSizes[1] << 1) + i * 4);
                }
                for (int i = 0; i < handSizes[2]; i++) {
                    game.cardPanel.cards.drawCard(g, 56, 30
                            + (handSizes[2] >> 1) - i, 200
                            - (handSizes[2] << 1) + i * 4);
                }
                g.drawImage(
                        landlordMarker,
                        highestBidder == 0 ? 120 : highestBidder == 1 ? 210
                                : 30,
                        highestBidder == 0 ? 310 : 160, 3);
                // Seat 0's play is centred, seat 1's ends near x 200 and seat 2's starts at x 30;
                // a seat that passed shows the pass icon instead.
                if (revealed[0]) {
                    if (accepted[0]) {
                        for (int i = 0; i < playedCards[0].length; i++) {
                            game.cardPanel.cards.drawCard(g,
                                    playedCards[0][i] - 1, 117
                                            - 5
                                            * playedCards[0].length
                                            + 10 * i, 230);
                        }
                    } else {
                        game.icons.drawRegion(g, 5, 105, 230);
                    }
                }
                if (revealed[1]) {
                    if (accepted[1]) {
                        for (int i = 0; i < playedCards[1].length; i++) {
                            game.cardPanel.cards.drawCard(g,
                                    playedCards[1][i] - 1, 210
                                            - 10
                                            * playedCards[1].length
                                            + 10 * i, 195);
                        }
                    } else {
                        game.icons.drawRegion(g, 5, 180, 195);
                    }
                }
                if (revealed[2]) {
                    if (accepted[2]) {
                        for (int i = 0; i < playedCards[2].length; i++) {
                            game.cardPanel.cards.drawCard(g,
                                    playedCards[2][i] - 1, 30 + 10 * i, 160);
                        }
                    } else {
                        game.icons.drawRegion(g, 5, 30, 160);
                    }
                }
                // In-game menu; with the help text open, the text is drawn in a 130 by 90 box
                // scrolled by game.scrollY.
                if (menuOpen) {
                    g.drawImage(buyImage, 120, 160, 3);
                    if (submenuOpen) {
                        g.drawImage(buyImage, 120, 160, 3);
                        TextRenderer.selectFont(1);
                        TextRenderer.drawText(
                                g,
                                "",
                                21961,
                                12486663,
                                60,
                                104,
                                130,
                                20,
                                253456,
                                20,
                                130, 20, 0, 0, 0, 0, false);
                        TextRenderer.drawText(
                                g,
                                GameCanvas.helpText,
                                21961,
                                12486663,
                                60,
                                124,
                                130,
                                TextRenderer.lineHeight,
                                253456,
                                20,
                                130, 90, 0, 0, 0,
                                game.scrollY,
                                true);
                        // Total text height; update uses scrollMax - 90 to stop scrolling at the
                        // end.
                        game.scrollMax = TextRenderer.lineHeight * TextRenderer.lineCount;

                        // The extra lines above and below are drawn only while there is more text
                        // in that direction.
                        if (game.scrollY > 0) {
                            TextRenderer.drawText(
                                    g,
                                    "",
                                    21961,
                                    12486663,
                                    115,
                                    88,
                                    130,
                                    20,
                                    253456,
                                    36,
                                    130, 20, 0, 0, 0, 0, false);
                        }
                        if (game.scrollY < game.scrollMax
                                - 90) {
                            TextRenderer.drawText(
                                    g,
                                    "",
                                    21961,
                                    12486663,
                                    115,
                                    212,
                                    130,
                                    20,
                                    253456, 20, 130,
                                    20, 0, 0, 0, 0, false);
                        }
                    } else {
                        // Menu rows at y 105, 135, 165 and 195; the cursor is at 106 + 30 *
                        // menuIndex, matching menuIndex 0 to 3.
                        menuSprites.drawRegion(g, 0, 90, 105);
                        menuSprites.drawRegion(g, 1, 90, 135);
                        menuSprites.drawRegion(g, 2, 122, 135);
                        menuSprites.drawRegion(g,
                                MenuScreen.musicOn ? 3 : 4, 128,
                                135);
                        menuSprites.drawRegion(g, 5, 145, 135);
                        menuSprites.drawRegion(g, 6, 90, 165);
                        menuSprites.drawRegion(g, 7, 90, 195);
                        g.drawImage(changeImage, 75, 106 + 30
                                * menuIndex, 0);
                    }
                }
                // Overlay for the peek or doubling purchase, its confirmation, or the plain bottom
                // icons.
                if (challengeMenuOpen) {
                    g.drawImage(buyImage, 120, 160, 3);
                    g.setColor(0xff0000);
                    if (confirming) {
                        buySprites.drawRegion(g, 4, 92, 160);
                        buySprites.drawRegion(g, 5, 120, 160);
                    } else {
                        buySprites.drawRegion(g, 8, 92, 160);
                    }
                    if (!confirming) {
                        game.icons.drawRegion(g, 4, 0, 304);
                    }
                    game.icons.drawRegion(g, 1, 210, 304);
                } else if (actionMenuOpen) {
                    g.drawImage(buyImage, 120, 160, 3);
                    g.setColor(0xff0000);
                    if (confirming) {
                        buySprites.drawRegion(g, 4, 92, 115);
                        buySprites.drawRegion(g, 5, 120, 115);
                        buySprites.drawRegion(g, 7, 92, 135);
                        buySprites.drawRegion(g, 22, 106, 160);
                    } else {
                        buySprites.drawRegion(g, 8, 92, 115);
                        buySprites.drawRegion(g, 22, 106, 135);
                        buySprites.drawRegion(g, 10, 85, 160);
                        buySprites.drawRegion(g, 20, 113, 160);
                        buySprites.drawRegion(g, 21, 78, 180);
                        buySprites.drawRegion(g, 22, 134, 180);
                    }
                    if (!confirming) {
                        game.icons.drawRegion(g, 4, 0, 304);
                    }
                    game.icons.drawRegion(g, 1, 210, 304);
                } else if (confirming) {
                    buySprites.drawRegion(g, 4, 92, 153);
                    buySprites.drawRegion(g, 6, 120, 153);
                    game.icons.drawRegion(g, 1, 210, 304);
                } else {
                    if (menuOpen) {
                        game.icons.drawRegion(g, 1, 210, 304);
                    } else {
                        game.icons.drawRegion(g, 0, 0, 304);
                        // The right icon appears when seat 0 faces a play; while seat 2's array
                        // exists only seat 2's play is tested, otherwise seat 1's.
                        if (playedCards[2] != null) {
                            if (currentPlayer == 0
                                    && playedCards[2].length > 0) {
                                game.icons.drawRegion(g, 5, 210, 304);
                            }
                        } else if (playedCards[1] != null
                                && currentPlayer == 0
                                && playedCards[1].length > 0) {
                            game.icons.drawRegion(g, 5, 210, 304);
                        }
                    }
                }
                if (!actionMenuOpen && !confirming) {
                    if (showHands) {
                        for (int i = 0; i < handSizes[1]; i++) {
                            game.cardPanel.cards.drawCard(g, hands[1][i] - 1,
                                    133 - 5 * handSizes[1] + (10 * i), 50);
                        }
                        for (int i = 0; i < handSizes[2]; i++) {
                            game.cardPanel.cards.drawCard(g, hands[2][i] - 1,
                                    107 - 5 * handSizes[2] + (10 * i), 20);
                        }
                    }
                }
                // Hint strip: clipped to x 30 to 210, drawn at 210 - scrollX, and reset once
                // scrollX passes width + 180, which is when the text's right edge has left the
                // clip. With width 300 it resets at 480. The full 240 by 320 clip is restored
                // afterwards.
                g.setColor(0xffff00);
                g.setClip(30, 295, 180, 25);
                Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                        Font.SIZE_MEDIUM);
                int width = font.stringWidth(hint);
                g.drawString(hint, (240 - 30) - scrollX, 295, Graphics.TOP | Graphics.LEFT);
                if (scrollX < (240 + width) - 60) {
                    scrollX += 2;
                } else {
                    scrollX = 0;
                }
                g.setClip(0, 0, 240, 320);
                break;
        }
    }

    /**
     * Sets the canvas state, clears input, then asks the canvas to enter the new state.
     */
    public final void setState(byte level) {
        GameCanvas.state = level;
        game.clearInput();
        game.enterState();
    }

    /**
     * Drops arrays and images so startRound allocates and loads them again; menuSprites,
     * buySprites and random are kept.
     */
    public final void release() {
        singleRunLengths = null;
        playedCount = null;
        highCardCounts = null;
        tripleRuns = null;
        pairRunLengths = null;
        jokerGroups = null;
        quadGroups = null;
        tripleGroups = null;
        pairGroups = null;
        singleGroups = null;
        kickerGroups = null;
        hands = null;
        playedCards = null;
        handSizes = null;
        selected = null;
        accepted = null;
        turnActive = null;
        revealed = null;
        backdropImage = null;
        buyImage = null;
        girlImages[0] = null;
        girlImages[1] = null;
        girlImages = null;
        changeImage = null;
        endImage = null;
        landlordMarker = null;
    }
}
