package app.engine;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * The basketball match on the 128 x 128 court. Entries 0-4 are the user's five, 5-9 the rival's and
 * entry 10 is the ball. posX and heights are court positions in eighths of a pixel, vel the
 * altitude in pixels, negative upward. PlayScreen calls drawPitch on every repaint of the play
 * state, so each call plays one frame of the match and then draws it.
 */
public class Pitch {

    // Court in pixels, where PlayScreen draws the boards: the user's five attack the right ring,
    // the rival the left one.
    private static final int LEFT_RING = -3;
    private static final int RIGHT_RING = 285;
    private static final int RING_Y = 45;
    private static final int RING_HEIGHT = -40;
    private static final int MIN_X = -20;
    private static final int MAX_X = 300;
    private static final int MIN_Y = 10;
    private static final int MAX_Y = 82;
    private static final int CENTER_X = 141;
    /**
     * A shot from farther than this scores 3. Distances count y double, as the court is seen at a
     * slant.
     */
    private static final int THREE_POINT = 68;
    private static final int REACH = 6;
    // Gravity on the ball in eighths of a pixel per frame, per frame.
    private static final int GRAVITY = 12;

    // states[10] beyond the holders 0-9.
    private static final int LOOSE = 10;
    private static final int PASS = 12;
    private static final int SHOT = 13;
    private static final int REBOUND = 14;
    private static final int INBOUND = 15;
    private static final int DEAD = 16;
    private static final int JUMP = 17;
    // states[i] of a player going up to shoot.
    private static final int SHOOTING = 11;
    // Frames of play before an inbound is passed in.
    private static final int INBOUND_FRAMES = 12;

    // Where each of the five stands when his side attacks: distance in front of the ring, and y.
    private static final int[] SPOT_X = new int[] {
            90, 63, 63, 24, 27};
    private static final int[] SPOT_Y = new int[] {
            45, 18, 72, 19, 70};
    // Line-up for the jump ball: distance from the centre line, and y. Players 4 and 9 jump.
    private static final int[] JUMP_X = new int[] {
            36, 21, 21, 54, 5};
    private static final int[] JUMP_Y = new int[] {
            45, 19, 71, 45, 45};

    public static int[] posX = new int[11];
    public static int[] heights = new int[11];
    public static int[] vel = new int[11];
    public static int[] states = new int[11];
    /**
     * During the jump ball (state 17), the player the ball is tipped to.
     */
    public static int phase = 0;
    /**
     * The player who scored last, or who lost the ball on the shot clock.
     */
    public static int ballSide = 0;
    /**
     * The period's clock has run out, so no inbound restarts play.
     */
    public static boolean ballFree = false;
    /**
     * Points of the basket whose scorer's card waits for the end of the basket phase.
     */
    public static int eventCount = 0;
    public static boolean resultReady = false;
    public static int[] playerIdx = new int[5];
    public static int[] benchIdx = new int[5];

    public int[] timers = new int[11];
    public boolean[] locked = new boolean[10];
    public int selectedPlayer = -1;
    public int holdTime = 0;
    public boolean ended = false;
    public boolean animating = false;
    public Random random = new Random();
    public int pitchOffset = 0;
    public int viewX = 0;
    public int ballOwner = 4;
    public SpriteSheet ball;

    private final ACBMIDlet midlet;
    private final SpriteSheet ownSprite;
    private final SpriteSheet rivalSprite;
    private final SpriteSheet ballSprite;
    // shot, speed and defence of each player, from records 8-15 of the team files
    private final byte[][] ratings = new byte[10][];
    private final boolean[] mirrored = new boolean[10];
    private final int[] busy = new int[10];
    private final int[] order = new int[11];
    // The ball's altitude and speed, in eighths of a pixel.
    private int ballZ;
    private int ballVX;
    private int ballVY;
    private int ballVZ;
    // Frames left of a pass, a shot or an inbound, and who it is for.
    private int flightFrames;
    private int target;
    private int shotPoints;
    private boolean shotMade;
    private boolean reboundable = false;
    // The side that had the ball last, 0 the user's, 1 the rival's.
    private int holdingSide = -1;
    // The rival holder's shooting range and the charge his shot needs.
    private int aiRange = 40;
    private int aiCharge = 0;
    private int charge = 0;
    private int frame = 0;

    public Pitch(final ACBMIDlet midlet) {
        this.midlet = midlet;
        ownSprite = new SpriteSheet("jugadores", 5, 0, 0, 5, 10, 20, true, null);
        rivalSprite = new SpriteSheet("jugadores", 5, 0, 32, 5, 10, 20, true, null);
        ballSprite = new SpriteSheet("balon", 4, 0, 0, 4, 5, 5, true, null);
        ball = new SpriteSheet("polvo", 3, 0, 0, 3, 6, 6, true, null);
    }

    /**
     * Takes the user's five from the formation screen, lines both teams up and throws the jump
     * ball. The static state left by the last period is set afresh.
     */
    public final void setup() {
        for (int i = 0; i < 5; i++) {
            playerIdx[i] = i;
            benchIdx[i] = i;
        }
        for (int row = 0; row < 8; row++) {
            // teamSlots[row] is the position 1..5 that roster row plays, 0 on the bench.
            if (PlayScreen.teamSlots[row] > 0) {
                playerIdx[PlayScreen.teamSlots[row] - 1] = row;
            }
        }
        for (int i = 0; i < 5; i++) {
            ratings[i] = PlayScreen.playerResources.getBytes((short) (8 + playerIdx[i]));
            ratings[i + 5] = PlayScreen.teamResources.getBytes((short) (8 + benchIdx[i]));
        }
        for (int i = 0; i < 11; i++) {
            states[i] = 0;
            vel[i] = 0;
            timers[i] = 0;
        }
        for (int i = 0; i < 10; i++) {
            locked[i] = i >= 5;
            mirrored[i] = locked[i];
            final int dx = i < 5 ? -JUMP_X[i] : JUMP_X[i - 5];
            posX[i] = (CENTER_X + dx) << 3;
            heights[i] = JUMP_Y[i % 5] << 3;
        }
        ballSide = 0;
        ballFree = false;
        eventCount = 0;
        resultReady = false;
        pitchOffset = midlet.gameData.camX;
        posX[10] = CENTER_X << 3;
        heights[10] = RING_Y << 3;
        // The better leaper is likelier to win the tip, which goes to one of his other four.
        final boolean ownTip = roll(100) < 50 + 8 * (rating(4, 1) - rating(9, 1));
        phase = (ownTip ? 0 : 5) + roll(4);
        ballZ = -18 << 3;
        ballVZ = -100;
        states[10] = JUMP;
        SoundPlayer.playSound((byte) 5);
    }

    /**
     * Plays one frame and draws it.
     */
    public final void drawPitch(final Graphics g) {
        step();
        paint(g);
    }

    /**
     * The inbound that restarts play: the side of the other five than player takes the ball where
     * it lies, out of bounds, and ballState (15) holds it there until it is passed in.
     */
    public final void launch(final int player, final int ballState) {
        final int first = player < 5 ? 5 : 0;
        final int inbounder = nearest(first, -1);
        posX[inbounder] = posX[10];
        heights[inbounder] = (RING_Y + 14) << 3;
        heights[10] = heights[inbounder];
        ballZ = -10 << 3;
        states[10] = ballState;
        target = inbounder;
        flightFrames = INBOUND_FRAMES;
        takeSide(inbounder);
    }

    private void step() {
        frame++;
        final PlayScreen screen = midlet.gameData;
        final GameTimer clock = midlet.gameCanvas.timer;
        if ( (clock.minutes < 1 && clock.seconds < 1) || clock.minutes < 0) {
            ballFree = true;
        }
        // A shot in the air at the buzzer still counts.
        if (ballFree && states[10] != SHOT) {
            ended = true;
        }
        if (resultReady) {
            resultReady = false;
            raiseCard();
            screen.selecting = true;
        }
        if (ended) {
            for (int i = 0; i < 10; i++) {
                timers[i] = 0;
                vel[i] = 0;
                states[i] = 0;
            }
            selectedPlayer = -1;
            ballOwner = 4;
            moveBall();
            return;
        }
        if (states[10] < LOOSE && clock.remaining < 1) {
            shotClockViolation(states[10]);
        }
        select();
        moveBall();
        for (int i = 0; i < 10; i++) {
            movePlayer(i, screen);
        }
        if (selectedPlayer < 0 || states[selectedPlayer] != SHOOTING) {
            ballOwner = 4;
        }
    }

    /**
     * The user steers the holder of his side's ball, the receiver of its pass, or on defence and
     * for a loose ball the one of his five nearest to it. Nobody is steered at dead balls.
     */
    private void select() {
        final int holder = states[10];
        if (holder < 5) {
            selectedPlayer = holder;
        } else if (holder == PASS && target < 5) {
            selectedPlayer = target;
        } else if (animating || holder == INBOUND || holder == JUMP || holder == DEAD) {
            selectedPlayer = -1;
        } else {
            final int near = nearest(0, -1);
            // The steered player only changes when another is clearly nearer.
            if (selectedPlayer < 0 || distance(near, 10) + 10 < distance(selectedPlayer, 10)) {
                selectedPlayer = near;
            }
        }
    }

    private void moveBall() {
        final int state = states[10];
        if (state < LOOSE) {
            posX[10] = posX[state] + (mirrored[state] ? -32 : 32);
            heights[10] = heights[state] + 8;
            if (states[state] == SHOOTING) {
                ballZ = (vel[state] - 18) << 3;
            } else {
                ballZ = ( (frame & 2) != 0 ? -9 : -3) << 3;
            }
            timers[10] = 0;
        } else if (state == PASS) {
            fly(false);
            if (--flightFrames <= 0) {
                give(target);
            }
        } else if (state == SHOT) {
            fly(true);
            if (--flightFrames <= 0) {
                arrive();
            }
        } else if (state == INBOUND) {
            posX[10] = posX[target];
            heights[10] = heights[target];
            if (--flightFrames <= 0 && !animating) {
                final int from = target;
                pass(from, nearest(from < 5 ? 0 : 5, from));
                // The clock restarts when the ball comes in.
                midlet.gameCanvas.timer.ticking = !ballFree;
            }
        } else if (state == JUMP) {
            ballZ += ballVZ;
            ballVZ += GRAVITY;
            vel[4] = vel[9] = ballVZ > -30 && ballVZ < 30 ? -6 : 0;
            if (ballVZ > 0 && ballZ > RING_HEIGHT << 3) {
                vel[4] = vel[9] = 0;
                pass(phase < 5 ? 4 : 9, phase);
            }
        } else {
            bounce(state);
        }
        vel[10] = ballZ >> 3;
    }

    /**
     * Moves a ball in flight one frame; a shot falls under gravity, and spins.
     */
    private void fly(final boolean falling) {
        posX[10] += ballVX;
        heights[10] += ballVY;
        ballZ += ballVZ;
        if (falling) {
            ballVZ += GRAVITY;
        }
        if (!animating) {
            timers[10] = 1 + (frame & 1);
        }
    }

    /**
     * A rebound, a loose ball or a dead ball: it falls, bounces lower each time and rolls to a
     * stop. Whoever reaches it first takes it, but nobody takes a dead ball.
     */
    private void bounce(final int state) {
        fly(true);
        if (ballZ >= 0) {
            ballZ = 0;
            if (ballVZ > 15) {
                ballVZ = -ballVZ / 2;
                if (state != DEAD) {
                    SoundPlayer.playSound((byte) 5);
                }
            } else {
                ballVZ = 0;
            }
            ballVX = ballVX * 7 / 8;
            ballVY = ballVY * 7 / 8;
            if (state == REBOUND) {
                states[10] = LOOSE;
            }
        }
        if (posX[10] < MIN_X << 3 || posX[10] > MAX_X << 3) {
            ballVX = -ballVX;
            posX[10] = clamp(posX[10], MIN_X << 3, MAX_X << 3);
        }
        if (heights[10] < MIN_Y << 3 || heights[10] > MAX_Y << 3) {
            ballVY = -ballVY;
            heights[10] = clamp(heights[10], MIN_Y << 3, MAX_Y << 3);
        }
        if (state == DEAD || animating || ended) {
            return;
        }
        for (int i = 0; i < 10; i++) {
            if (busy[i] == 0 && vel[10] > -28 && distance(i, 10) < REACH) {
                give(i);
                return;
            }
        }
    }

    /**
     * The shot reaches the ring: it goes in, or it comes off the rim as a rebound.
     */
    private void arrive() {
        posX[10] = ring(target) << 3;
        heights[10] = RING_Y << 3;
        ballZ = RING_HEIGHT << 3;
        if (shotMade) {
            score(target, shotPoints);
        } else {
            SoundPlayer.playSound((byte) 1);
            states[10] = REBOUND;
            reboundable = true;
            ballVX = (locked[target] ? 1 : -1) * (5 + roll(15));
            ballVY = roll(21) - 10;
            ballVZ = - (15 + roll(25));
        }
    }

    /**
     * A basket: the points go to the scorer's side and row, and PlayScreen runs the basket phase
     * (rings, then the inbound) from animating and ballSide.
     */
    private void score(final int scorer, final int points) {
        final PlayScreen screen = midlet.gameData;
        if (scorer < 5) {
            screen.goals += points;
            screen.ownedCounts[playerIdx[scorer]] += points;
        } else {
            screen.rivalGoals += points;
            screen.levelCounts[benchIdx[scorer - 5]] += points;
        }
        if (points == 3) {
            count(scorer, 1);
            SoundPlayer.playSound((byte) 3);
        } else {
            SoundPlayer.playSound((byte) 0);
        }
        ballSide = scorer;
        eventCount = points;
        states[10] = DEAD;
        ballVX = 0;
        ballVY = 0;
        ballVZ = 5;
        screen.introTicks = 0;
        animating = true;
    }

    /**
     * The holder kept the ball 24 seconds: the whistle blows and the other side inbounds it from
     * under the ring he attacked.
     */
    private void shotClockViolation(final int holder) {
        SoundPlayer.playSound((byte) 5);
        states[holder] = 0;
        count(holder, 4);
        ballSide = holder;
        raiseCard();
        midlet.gameData.showingResult = true;
        posX[10] = (locked[holder] ? MIN_X - 7 : MAX_X + 6) << 3;
        midlet.gameCanvas.timer.ticking = false;
        launch(holder, INBOUND);
    }

    private void give(final int player) {
        if (reboundable) {
            count(player, 2);
            reboundable = false;
        }
        states[10] = player;
        takeSide(player);
        if (player >= 5) {
            aiRange = 27 + roll(54);
        }
    }

    /**
     * The shot clock starts again at 24 whenever the ball changes sides.
     */
    private void takeSide(final int player) {
        final int side = player < 5 ? 0 : 1;
        if (side != holdingSide) {
            holdingSide = side;
            midlet.gameCanvas.timer.remaining = 24;
        }
    }

    private void pass(final int from, final int to) {
        final int frames = 3 + distance(from, to) / 29;
        ballVX = (posX[to] - posX[10]) / frames;
        ballVY = (heights[to] - heights[10]) / frames;
        ballVZ = ( (-10 << 3) - ballZ) / frames;
        flightFrames = frames;
        target = to;
        states[10] = PASS;
    }

    /**
     * Releases the shot of a player going up. Its chance falls with distance, a poor shot rating,
     * a defender close by and a charge far from the one the distance needs.
     */
    private void shoot(final int shooter, final int power) {
        final int dist = distanceToRing(shooter);
        final int miss = Math.abs(power - idealCharge(dist));
        int chance = (85 - dist * 5 / 12) * (6 + rating(shooter, 0)) / 9;
        chance = chance * Math.max(0, 6 - miss) / 6;
        final int defender = nearest(shooter < 5 ? 5 : 0, -1);
        if (distance(defender, shooter) < 10) {
            chance = chance * 2 / 3;
        }
        shotMade = roll(100) < chance;
        shotPoints = dist > THREE_POINT ? 3 : 2;
        count(shooter, 0);
        final int frames = 8 + dist / 18;
        posX[10] = posX[shooter];
        ballVX = ( (ring(shooter) << 3) - posX[10]) / frames;
        ballVY = ( (RING_Y << 3) - heights[10]) / frames;
        ballVZ = ( (RING_HEIGHT << 3) - ballZ - GRAVITY * frames * (frames - 1) / 2) / frames;
        flightFrames = frames;
        target = shooter;
        states[shooter] = 0;
        busy[shooter] = 3;
        states[10] = SHOT;
        holdTime = 0;
    }

    /**
     * The charge, in frames of holding 5, that lands a shot from this far.
     */
    private static int idealCharge(final int dist) {
        return 4 + dist / 24;
    }

    /**
     * A reach for the holder's ball: a good defender against a slow holder takes it more often,
     * and a miss leaves him off balance for a moment.
     */
    private void lunge(final int defender, final int holder) {
        if (roll(100) < 15 + 5 * rating(defender, 2) - 3 * rating(holder, 1)) {
            steal(defender, holder);
        } else {
            busy[defender] = 5;
        }
    }

    private void steal(final int defender, final int holder) {
        states[holder] = 0;
        busy[holder] = 6;
        count(defender, 3);
        count(holder, 4);
        give(defender);
        raiseCard();
        midlet.gameData.selectedRow = defender;
        midlet.gameData.showingStats = true;
        SoundPlayer.playSound((byte) 3);
    }

    /**
     * A card raised now shows for its full 25 frames.
     */
    private void raiseCard() {
        midlet.gameData.animFrame = 0;
    }

    /**
     * Adds one to a stat of the player's side and, for the user's five, of his roster row: 0 shots,
     * 1 three-pointers, 2 rebounds, 3 steals, 4 turnovers.
     */
    private void count(final int player, final int stat) {
        final PlayScreen s = midlet.gameData;
        if (player < 5) {
            final int row = playerIdx[player];
            switch (stat) {
            case 0: {
                s.teamStat5++;
                s.playerStat0[row]++;
                break;
            }
            case 1: {
                s.teamStat6++;
                s.playerStat1[row]++;
                break;
            }
            case 2: {
                s.teamStat7++;
                s.playerStat2[row]++;
                break;
            }
            case 3: {
                s.teamStat8++;
                s.playerStat3[row]++;
                break;
            }
            default: {
                s.teamStat9++;
                s.playerStat4[row]++;
                break;
            }
            }
        } else {
            switch (stat) {
            case 0: {
                s.teamStat0++;
                break;
            }
            case 1: {
                s.teamStat1++;
                break;
            }
            case 2: {
                s.teamStat2++;
                break;
            }
            case 3: {
                s.teamStat3++;
                break;
            }
            default: {
                s.teamStat4++;
                break;
            }
            }
        }
    }

    private void movePlayer(final int i, final PlayScreen screen) {
        if (busy[i] > 0) {
            busy[i]--;
            timers[i] = 0;
            return;
        }
        final int holder = states[10];
        int speed = 19 + 4 * rating(i, 1);
        if (holder == i) {
            speed = speed * 7 / 8;
        }
        if (holder == JUMP) {
            timers[i] = vel[i] < 0 ? 3 : 0;
            return;
        }
        if (i == selectedPlayer) {
            steer(i, screen, speed);
        } else if (holder == i) {
            attack(i, speed);
        } else if (animating) {
            // After a basket both fives head back toward the scorer's ring, the side that scored
            // to defend it.
            go(i, ring(ballSide) - direction(ballSide) * SPOT_X[i % 5], SPOT_Y[i % 5], speed / 2);
        } else if (holder == INBOUND && i != target && i == nearest(target < 5 ? 0 : 5, target)) {
            go(i, (posX[target] >> 3) + (locked[i] ? -15 : 15), (heights[target] >> 3) - 8, speed);
        } else if (holder == INBOUND && i == target) {
            timers[i] = 4;
        } else if ( (holder == LOOSE || holder == REBOUND) && i == nearest(i < 5 ? 0 : 5, -1)) {
            go(i, posX[10] >> 3, heights[10] >> 3, speed);
        } else if (side(i) == attackingSide()) {
            go(i, ring(i) - direction(i) * SPOT_X[i % 5], SPOT_Y[i % 5], speed);
        } else {
            defend(i, speed);
        }
    }

    /**
     * The steered player follows the keys. Holding 5 with the ball charges his shot (holdTime
     * frames, shown by the icon) until 5 is let go; holding it without the ball runs for the ball
     * and tries to take it from the rival holder.
     */
    private void steer(final int i, final PlayScreen screen, int speed) {
        if (states[i] == SHOOTING && states[10] == i) {
            vel[i] = -6;
            timers[i] = 3;
            final int ideal = idealCharge(distanceToRing(i));
            ballOwner = holdTime < ideal - 1 ? 0 : holdTime <= ideal + 1 ? 1 : 2;
            if (screen.shotLocked && holdTime < 30) {
                holdTime++;
            } else {
                vel[i] = 0;
                shoot(i, holdTime);
            }
            return;
        }
        states[i] = 0;
        vel[i] = 0;
        if (screen.shotLocked && states[10] != i) {
            go(i, posX[10] >> 3, heights[10] >> 3, speed * 5 / 4);
            final int holder = states[10];
            if (holder >= 5 && holder < 10 && distance(i, holder) < REACH) {
                lunge(i, holder);
            }
            return;
        }
        final int dx = (screen.shotRight ? 1 : 0) - (screen.shotLeft ? 1 : 0);
        final int dy = (screen.shotHigh ? 1 : 0) - (screen.shotCenter ? 1 : 0);
        if (dx != 0 && dy != 0) {
            speed = speed * 3 / 4;
        }
        if (dx == 0 && dy == 0) {
            timers[i] = states[10] == i ? 4 : 0;
            return;
        }
        go(i, (posX[i] >> 3) + dx * 25, (heights[i] >> 3) + dy * 25, speed);
    }

    /**
     * The computer's holder drives to the ring and shoots from his range, or sooner when the shot
     * clock runs low; now and then he passes to a teammate.
     */
    private void attack(final int i, final int speed) {
        if (states[i] == SHOOTING) {
            vel[i] = -6;
            timers[i] = 3;
            if (++charge >= aiCharge) {
                vel[i] = 0;
                shoot(i, charge);
            }
            return;
        }
        final int dist = distanceToRing(i);
        if (dist < aiRange || midlet.gameCanvas.timer.remaining < 5) {
            states[i] = SHOOTING;
            charge = 0;
            aiCharge = idealCharge(dist) + roll(3) - 1;
            return;
        }
        if (roll(100) < 3) {
            final int mate = (i < 5 ? 0 : 5) + roll(5);
            if (mate != i) {
                pass(i, mate);
                return;
            }
        }
        go(i, ring(i) - direction(i) * (aiRange / 2), RING_Y + ( (frame >> 4) % 2 == 0 ? 6 : -6), speed);
        timers[i] = 4;
    }

    /**
     * Each defender marks the rival who plays his position, between him and the ring, closer on
     * the ball, which he may take.
     */
    private void defend(final int i, final int speed) {
        final int man = i < 5 ? i + 5 : i - 5;
        final int mx = posX[man] >> 3;
        final int my = heights[man] >> 3;
        final int rx = i < 5 ? LEFT_RING : RIGHT_RING;
        final int share = man == states[10] ? 6 : 3;
        go(i, mx + (rx - mx) / share, my + (RING_Y - my) / share, speed);
        if (man == states[10] && distance(i, man) < REACH + 3 && roll(1000) < 4 + 2 * rating(i, 2)) {
            steal(i, man);
        }
    }

    /**
     * Runs a player toward a point (in pixels), facing the way he goes.
     */
    private void go(final int i, int x, int y, final int speed) {
        x = clamp(x, MIN_X, MAX_X) << 3;
        y = clamp(y, MIN_Y, MAX_Y) << 3;
        final int dx = x - posX[i];
        final int dy = y - heights[i];
        final int d = isqrt(dx * dx + dy * dy);
        if (d <= speed) {
            posX[i] = x;
            heights[i] = y;
        } else {
            posX[i] += dx * speed / d;
            heights[i] += dy * speed / d;
        }
        if (dx != 0) {
            mirrored[i] = dx < 0;
        }
        if (d > 8) {
            timers[i] = states[10] == i ? 4 : 1 + ( (frame >> 1) & 1);
        } else {
            timers[i] = states[10] == i ? 4 : 0;
        }
    }

    private int attackingSide() {
        final int holder = states[10];
        if (holder < LOOSE) {
            return side(holder);
        }
        if (holder == PASS || holder == INBOUND) {
            return side(target);
        }
        return holdingSide;
    }

    private static int side(final int i) {
        return i < 5 ? 0 : 1;
    }

    /**
     * The ring player i attacks, in pixels.
     */
    private int ring(final int i) {
        return locked[i] ? LEFT_RING : RIGHT_RING;
    }

    private int direction(final int i) {
        return locked[i] ? -1 : 1;
    }

    private int distanceToRing(final int i) {
        final int dx = ring(i) - (posX[i] >> 3);
        final int dy = RING_Y - (heights[i] >> 3);
        return isqrt(dx * dx + 4 * dy * dy);
    }

    /**
     * Distance in pixels between two entries on the floor.
     */
    private int distance(final int a, final int b) {
        final int dx = (posX[a] - posX[b]) >> 3;
        final int dy = (heights[a] - heights[b]) >> 3;
        return isqrt(dx * dx + dy * dy);
    }

    /**
     * The player of the five starting at first who is nearest the ball, leaving out one of them.
     */
    private int nearest(final int first, final int except) {
        int best = first == except ? first + 1 : first;
        for (int i = first; i < first + 5; i++) {
            if (i != except && distance(i, 10) < distance(best, 10)) {
                best = i;
            }
        }
        return best;
    }

    private int rating(final int i, final int kind) {
        final byte[] r = ratings[i];
        if (r == null || r.length < 3 || r[kind] < 1) {
            return 3;
        }
        return r[kind];
    }

    private int roll(final int n) {
        return (random.nextInt() >>> 1) % n;
    }

    private static int clamp(final int v, final int min, final int max) {
        return v < min ? min : v > max ? max : v;
    }

    private static int isqrt(final int n) {
        if (n <= 0) {
            return 0;
        }
        int x = n;
        int y = (x + 1) >> 1;
        while (y < x) {
            x = y;
            y = (x + n / x) >> 1;
        }
        return x;
    }

    /**
     * Draws the ten players and the ball, farthest first, with a ring under the steered player.
     */
    private void paint(final Graphics g) {
        for (int i = 0; i < 11; i++) {
            int j = i;
            while (j > 0 && heights[order[j - 1]] > heights[i]) {
                order[j] = order[j - 1];
                j--;
            }
            order[j] = i;
        }
        for (int k = 0; k < 11; k++) {
            final int i = order[k];
            final int x = (posX[i] >> 3) - pitchOffset;
            final int ground = 30 + (heights[i] >> 3);
            if (i < 10) {
                if (i == selectedPlayer) {
                    g.setColor(0xFFFF00);
                    g.drawArc(x - 5, ground - 2, 10, 4, 0, 360);
                }
                final SpriteSheet sprite = i < 5 ? ownSprite : rivalSprite;
                sprite.drawFrame(g, timers[i], x - 5, ground - 20 + vel[i], mirrored[i] ? -1 : 1);
            } else {
                ballSprite.drawFrame(g, timers[10], x - 2, ground - 2 + vel[10], 1);
            }
        }
    }
}
