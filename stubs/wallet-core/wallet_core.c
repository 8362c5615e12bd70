/*
 * Stands in for the native wallet core (library uniffi_opensy_wallet) behind the UniFFI binding in
 * uniffi.opensy_wallet: the same C functions, doing the real work with OpenSSL's libcrypto and
 * libsecp256k1: BIP39 phrases (English list english.txt, built in as wordlist.inc), BIP32 keys on
 * the path m/84'/9633'/0'/0/i and bech32 segwit v0 addresses with the prefix "syl".
 * No chain server can be reached: the wallet's coins are the lines "AMOUNT [CONFIRMATIONS]" of the
 * plain file "coins" in the data directory, read by sync; a send spends them and writes its change
 * back with 0 confirmations.
 */
#include <ctype.h>
#include <inttypes.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <openssl/crypto.h>
#include <openssl/evp.h>
#include <openssl/hmac.h>
#include <openssl/rand.h>
#include <openssl/sha.h>
#include <secp256k1.h>

typedef struct { uint64_t capacity, len; uint8_t *data; } RustBuffer;
typedef struct { int8_t code; RustBuffer error_buf; } RustCallStatus;

/* Error tags as FfiConverterTypeWalletError reads them. */
enum { E_MNEMONIC = 1, E_ADDRESS, E_PASSWORD, E_EXISTS, E_NOT_FOUND, E_STORAGE, E_NETWORK, E_FUNDS,
       E_TX, E_CRYPTO, E_NOT_INIT };

static const char *WORDS[2048] = {
#include "wordlist.inc"
};
static const char CHARSET[] = "qpzry9x8gf2tvdw0s3jn54khce6mua7l";
static const char HRP[] = "syl";
static const uint32_t PATH[4] = {0x80000000 | 84, 0x80000000 | 9633, 0x80000000, 0};
static const uint64_t FEE_RATES[3] = {2, 5, 10}; /* sat/vB for LOW, MEDIUM, HIGH */
enum { MAX_COINS = 1024 };
static secp256k1_context *ctx;

__attribute__((constructor)) static void init(void) { ctx = secp256k1_context_create(SECP256K1_CONTEXT_NONE); }

static void put32(uint8_t *p, uint32_t v) { p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v; }

static RustBuffer rb_new(const void *p, size_t n) {
    RustBuffer b = {n, n, malloc(n ? n : 1)};
    memcpy(b.data, p, n);
    return b;
}

static RustBuffer rb_str(const char *s) { return rb_new(s, strlen(s)); }

/* Takes over a string argument (UTF-8 bytes, no length) and frees its buffer. */
static char *rb_take(RustBuffer b) {
    char *s = malloc(b.len + 1);
    memcpy(s, b.data, b.len);
    s[b.len] = 0;
    free(b.data);
    return s;
}

static void fail(RustCallStatus *st, int tag, const char *msg) {
    size_t n = strlen(msg);
    uint8_t *p = malloc(8 + n);
    put32(p, tag);
    put32(p + 4, n);
    memcpy(p + 8, msg, n);
    st->code = 1;
    st->error_buf = (RustBuffer){8 + n, 8 + n, p};
}

/* ---- BIP39 ---- */

static int word_index(const char *w, size_t n) {
    char buf[16];
    if (n >= sizeof buf) return -1;
    memcpy(buf, w, n);
    buf[n] = 0;
    for (int lo = 0, hi = 2047; lo <= hi;) {
        int mid = (lo + hi) / 2, c = strcmp(buf, WORDS[mid]);
        if (!c) return mid;
        if (c < 0) hi = mid - 1; else lo = mid + 1;
    }
    return -1;
}

/* bits holds the entropy followed by its checksum byte. */
static char *phrase(const uint8_t *bits, int words) {
    char *out = calloc(words * 9 + 1, 1);
    for (int i = 0; i < words; i++) {
        int idx = 0;
        for (int b = i * 11; b < i * 11 + 11; b++) idx = idx << 1 | (bits[b / 8] >> (7 - b % 8) & 1);
        if (i) strcat(out, " ");
        strcat(out, WORDS[idx]);
    }
    return out;
}

static char *new_phrase(int words) {
    uint8_t bits[33], h[32];
    int n = words * 4 / 3;
    RAND_bytes(bits, n);
    SHA256(bits, n, h);
    bits[n] = h[0];
    return phrase(bits, words);
}

/* Known words, 12/15/18/21/24 of them, matching checksum; canon (if given) gets the phrase with
 * single spaces. */
static int mnemonic_ok(const char *m, char *canon) {
    uint8_t bits[33] = {0}, h[32];
    int n = 0;
    for (const char *p = m; *p;) {
        while (isspace((unsigned char)*p)) p++;
        if (!*p) break;
        const char *s = p;
        while (*p && !isspace((unsigned char)*p)) p++;
        int idx = word_index(s, p - s);
        if (idx < 0 || n == 24) return 0;
        for (int b = 0; b < 11; b++)
            if (idx >> (10 - b) & 1) bits[(n * 11 + b) / 8] |= 0x80 >> ((n * 11 + b) % 8);
        n++;
    }
    if (n < 12 || n % 3) return 0;
    int len = n * 4 / 3, cs = n / 3;
    SHA256(bits, len, h);
    if (bits[len] >> (8 - cs) != h[0] >> (8 - cs)) return 0;
    if (canon) {
        char *p = phrase(bits, n);
        strcpy(canon, p);
        free(p);
    }
    return 1;
}

/* ---- bech32 (BIP173) ---- */

static uint32_t polymod(const uint8_t *v, size_t n) {
    static const uint32_t G[5] = {0x3b6a57b2, 0x26508e6d, 0x1ea119fa, 0x3d4233dd, 0x2a1462b3};
    uint32_t chk = 1;
    for (size_t i = 0; i < n; i++) {
        uint8_t top = chk >> 25;
        chk = (chk & 0x1ffffff) << 5 ^ v[i];
        for (int j = 0; j < 5; j++) if (top >> j & 1) chk ^= G[j];
    }
    return chk;
}

static size_t hrp_expand(uint8_t *v) {
    size_t n = strlen(HRP);
    for (size_t i = 0; i < n; i++) { v[i] = HRP[i] >> 5; v[n + 1 + i] = HRP[i] & 31; }
    v[n] = 0;
    return 2 * n + 1;
}

static void address(const uint8_t prog[20], char *out) {
    uint8_t v[7 + 33 + 6] = {0};
    size_t h = hrp_expand(v), n = h;
    v[n++] = 0;
    for (int b = 0; b < 160; b += 5) {
        int x = 0;
        for (int k = b; k < b + 5; k++) x = x << 1 | (prog[k / 8] >> (7 - k % 8) & 1);
        v[n++] = x;
    }
    uint32_t chk = polymod(v, n + 6) ^ 1;
    for (int i = 0; i < 6; i++) v[n + i] = chk >> (5 * (5 - i)) & 31;
    out += sprintf(out, "%s1", HRP);
    for (size_t i = h; i < n + 6; i++) *out++ = CHARSET[v[i]];
    *out = 0;
}

/* A segwit v0 address for HRP with a valid checksum and a 20- or 32-byte program. */
static int address_ok(const char *a) {
    size_t len = strlen(a), hl = strlen(HRP);
    int lower = 0, upper = 0;
    uint8_t v[100];
    if (len < hl + 8 || len > 90 || strncasecmp(a, HRP, hl) || a[hl] != '1') return 0;
    size_t n = hrp_expand(v), d = n;
    for (const char *p = a + hl + 1; *p; p++) {
        const char *c = strchr(CHARSET, tolower((unsigned char)*p));
        if (!c) return 0;
        lower |= islower((unsigned char)*p);
        upper |= isupper((unsigned char)*p);
        v[n++] = c - CHARSET;
    }
    for (size_t i = 0; i < hl; i++) { lower |= islower((unsigned char)a[i]); upper |= isupper((unsigned char)a[i]); }
    if ((lower && upper) || polymod(v, n) != 1 || v[d] != 0) return 0;
    int bits = 0, acc = 0, bytes = 0;
    for (size_t i = d + 1; i < n - 6; i++) {
        acc = (acc << 5 | v[i]) & 0xfff;
        if ((bits += 5) >= 8) { bits -= 8; bytes++; }
    }
    return bits < 5 && !(acc & ((1 << bits) - 1)) && (bytes == 20 || bytes == 32);
}

/* ---- BIP32 ---- */

static int receive_key(const uint8_t seed[64], uint32_t index, char *addr) {
    uint8_t I[64], k[32], c[32], data[37], pub[33], sha[32], h160[20];
    unsigned len;
    size_t pl = 33;
    secp256k1_pubkey P;
    HMAC(EVP_sha512(), "Bitcoin seed", 12, seed, 64, I, &len);
    memcpy(k, I, 32);
    int ok = secp256k1_ec_seckey_verify(ctx, k);
    for (int d = 0; ok && d < 5; d++) {
        uint32_t i = d < 4 ? PATH[d] : index;
        memcpy(c, I + 32, 32);
        if (i & 0x80000000) { data[0] = 0; memcpy(data + 1, k, 32); }
        else { ok = secp256k1_ec_pubkey_create(ctx, &P, k); pl = 33; secp256k1_ec_pubkey_serialize(ctx, data, &pl, &P, SECP256K1_EC_COMPRESSED); }
        put32(data + 33, i);
        HMAC(EVP_sha512(), c, 32, data, 37, I, &len);
        ok = ok && secp256k1_ec_seckey_tweak_add(ctx, k, I);
    }
    if ((ok = ok && secp256k1_ec_pubkey_create(ctx, &P, k))) {
        pl = 33;
        secp256k1_ec_pubkey_serialize(ctx, pub, &pl, &P, SECP256K1_EC_COMPRESSED);
        SHA256(pub, 33, sha);
        EVP_Digest(sha, 32, h160, NULL, EVP_ripemd160(), NULL);
        address(h160, addr);
    }
    OPENSSL_cleanse(k, 32);
    OPENSSL_cleanse(I, 64);
    return ok;
}

/* ---- the wallet handle ---- */

typedef struct {
    pthread_mutex_t mu;
    char dir[4096], mnemonic[256], pwhash[65];
    uint8_t seed[64];
    uint32_t next;
    int open, syncing;
    uint64_t confirmed, unconfirmed;
} Wallet;

static void unlock(pthread_mutex_t **m) { pthread_mutex_unlock(*m); }
#define LOCK(w) pthread_mutex_t *lock_ __attribute__((cleanup(unlock))) = (pthread_mutex_lock(&(w)->mu), &(w)->mu)

static char *path(Wallet *w, const char *name) {
    static __thread char buf[4200];
    snprintf(buf, sizeof buf, "%s/%s", w->dir, name);
    return buf;
}

static void hash_password(const char *pw, char out[65]) {
    uint8_t h[32];
    SHA256((const uint8_t *)pw, strlen(pw), h);
    for (int i = 0; i < 32; i++) sprintf(out + 2 * i, "%02x", h[i]);
}

static int save(Wallet *w) {
    FILE *f = fopen(path(w, "wallet.dat"), "w");
    if (!f) return 0;
    fprintf(f, "%s\n%s\n%" PRIu32 "\n", w->pwhash, w->mnemonic, w->next);
    return fclose(f) == 0;
}

/* Reads the coins file; returns the count, or -1 when it has too many. */
static int read_coins(Wallet *w, uint64_t *amount, int *conf) {
    FILE *f = fopen(path(w, "coins"), "r");
    char line[256];
    int n = 0;
    if (!f) return 0;
    while (fgets(line, sizeof line, f)) {
        int c = 1;
        uint64_t a;
        if (sscanf(line, "%" SCNu64 " %d", &a, &c) < 1) continue;
        if (n == MAX_COINS) { n = -1; break; }
        amount[n] = a;
        conf[n++] = c;
    }
    fclose(f);
    return n;
}

static void sync_coins(Wallet *w) {
    uint64_t amount[MAX_COINS];
    int conf[MAX_COINS], n = read_coins(w, amount, conf);
    w->confirmed = w->unconfirmed = 0;
    for (int i = 0; i < n; i++) *(conf[i] > 0 ? &w->confirmed : &w->unconfirmed) += amount[i];
}

static void start(Wallet *w, const char *mnemonic, const char *pp) {
    char salt[1100];
    snprintf(salt, sizeof salt, "mnemonic%s", pp);
    snprintf(w->mnemonic, sizeof w->mnemonic, "%s", mnemonic);
    PKCS5_PBKDF2_HMAC(w->mnemonic, strlen(w->mnemonic), (uint8_t *)salt, strlen(salt), 2048, EVP_sha512(), 64, w->seed);
    w->open = 1;
    sync_coins(w);
}

static int check_open(Wallet *w, RustCallStatus *st) {
    if (!w->open) fail(st, E_NOT_INIT, "No wallet is open");
    return w->open;
}

/* Coins taken in file order to pay amount plus the fee for the inputs used; returns whether they
 * cover it. */
static int select_coins(const uint64_t *amount, int count, uint64_t want, uint64_t rate, int *used, uint64_t *fee, uint64_t *sum) {
    int n = 0;
    *sum = 0;
    do {
        if (n < count) *sum += amount[n++];
        *fee = rate * (11 + 68 * (n ? n : 1) + 31 * 2);
    } while (*sum < want + *fee && n < count);
    *used = n;
    return *sum >= want + *fee;
}

static uint64_t fee_rate(RustBuffer priority) {
    uint32_t tag = priority.len >= 4 ? (uint32_t)priority.data[0] << 24 | priority.data[1] << 16 | priority.data[2] << 8 | priority.data[3] : 2;
    free(priority.data);
    return FEE_RATES[tag >= 1 && tag <= 3 ? tag - 1 : 1];
}

/* ---- the C functions the binding calls ---- */

RustBuffer ffi_opensy_wallet_core_rustbuffer_alloc(uint64_t size, RustCallStatus *st) {
    return (RustBuffer){size, size, calloc(size ? size : 1, 1)};
}

void ffi_opensy_wallet_core_rustbuffer_free(RustBuffer b, RustCallStatus *st) { free(b.data); }

RustBuffer uniffi_opensy_wallet_core_fn_func_generate_mnemonic(int32_t words, RustCallStatus *st) {
    if (words < 12 || words > 24 || words % 3) {
        fail(st, E_MNEMONIC, "Word count must be 12, 15, 18, 21 or 24");
        return (RustBuffer){0};
    }
    char *p = new_phrase(words);
    RustBuffer r = rb_str(p);
    OPENSSL_cleanse(p, strlen(p));
    free(p);
    return r;
}

RustBuffer uniffi_opensy_wallet_core_fn_func_get_version(RustCallStatus *st) { return rb_str("1.0.0-stand-in"); }

int8_t uniffi_opensy_wallet_core_fn_func_validate_address(RustBuffer a, RustCallStatus *st) {
    char *s = rb_take(a);
    int ok = address_ok(s);
    free(s);
    return ok;
}

int8_t uniffi_opensy_wallet_core_fn_func_validate_mnemonic(RustBuffer m, RustCallStatus *st) {
    char *s = rb_take(m);
    int ok = mnemonic_ok(s, NULL);
    free(s);
    return ok;
}

void *uniffi_opensy_wallet_core_fn_constructor_wallethandle_new(RustBuffer dir, RustCallStatus *st) {
    Wallet *w = calloc(1, sizeof *w);
    char *d = rb_take(dir);
    snprintf(w->dir, sizeof w->dir, "%s", d);
    free(d);
    pthread_mutex_init(&w->mu, NULL);
    return w;
}

/* The binding counts its own calls and frees the handle only when none is running. */
void *uniffi_opensy_wallet_core_fn_clone_wallethandle(void *w, RustCallStatus *st) { return w; }

void uniffi_opensy_wallet_core_fn_free_wallethandle(Wallet *w, RustCallStatus *st) {
    pthread_mutex_destroy(&w->mu);
    OPENSSL_cleanse(w, sizeof *w);
    free(w);
}

int8_t uniffi_opensy_wallet_core_fn_method_wallethandle_wallet_exists(Wallet *w, RustCallStatus *st) {
    LOCK(w);
    return access(path(w, "wallet.dat"), F_OK) == 0;
}

RustBuffer uniffi_opensy_wallet_core_fn_method_wallethandle_create_wallet(Wallet *w, RustBuffer pw, RustBuffer pp, RustCallStatus *st) {
    LOCK(w);
    char *password = rb_take(pw), *passphrase = rb_take(pp), *m = NULL;
    RustBuffer r = {0};
    if (access(path(w, "wallet.dat"), F_OK) == 0) {
        fail(st, E_EXISTS, "A wallet already exists in this directory");
    } else {
        m = new_phrase(24);
        hash_password(password, w->pwhash);
        w->next = 0;
        start(w, m, passphrase);
        if (save(w)) r = rb_str(m); else fail(st, E_STORAGE, "Cannot write the wallet file");
        OPENSSL_cleanse(m, strlen(m));
    }
    free(m);
    free(password);
    free(passphrase);
    return r;
}

void uniffi_opensy_wallet_core_fn_method_wallethandle_recover_wallet(Wallet *w, RustBuffer mn, RustBuffer pw, RustBuffer pp, RustCallStatus *st) {
    LOCK(w);
    char *m = rb_take(mn), *password = rb_take(pw), *passphrase = rb_take(pp), canon[256];
    if (!mnemonic_ok(m, canon)) {
        fail(st, E_MNEMONIC, "Invalid recovery phrase");
    } else {
        hash_password(password, w->pwhash);
        w->next = 0;
        start(w, canon, passphrase);
        if (!save(w)) fail(st, E_STORAGE, "Cannot write the wallet file");
    }
    OPENSSL_cleanse(m, strlen(m));
    OPENSSL_cleanse(canon, sizeof canon);
    free(m);
    free(password);
    free(passphrase);
}

void uniffi_opensy_wallet_core_fn_method_wallethandle_open_wallet(Wallet *w, RustBuffer pw, RustBuffer pp, RustCallStatus *st) {
    LOCK(w);
    char *password = rb_take(pw), *passphrase = rb_take(pp), hash[65], line[3][300] = {{0}};
    FILE *f = fopen(path(w, "wallet.dat"), "r");
    if (!f) {
        fail(st, E_NOT_FOUND, "No wallet in this directory");
    } else {
        for (int i = 0; i < 3 && fgets(line[i], sizeof line[i], f); i++) line[i][strcspn(line[i], "\n")] = 0;
        fclose(f);
        hash_password(password, hash);
        if (strcmp(hash, line[0])) {
            fail(st, E_PASSWORD, "Wrong password");
        } else if (!mnemonic_ok(line[1], NULL)) {
            fail(st, E_STORAGE, "The wallet file is damaged");
        } else {
            strcpy(w->pwhash, hash);
            w->next = strtoul(line[2], NULL, 10);
            start(w, line[1], passphrase);
        }
        OPENSSL_cleanse(line, sizeof line);
    }
    free(password);
    free(passphrase);
}

void uniffi_opensy_wallet_core_fn_method_wallethandle_close_wallet(Wallet *w, RustCallStatus *st) {
    LOCK(w);
    OPENSSL_cleanse(w->mnemonic, sizeof w->mnemonic);
    OPENSSL_cleanse(w->seed, sizeof w->seed);
    w->open = 0;
}

void uniffi_opensy_wallet_core_fn_method_wallethandle_delete_wallet(Wallet *w, RustCallStatus *st) {
    uniffi_opensy_wallet_core_fn_method_wallethandle_close_wallet(w, st);
    LOCK(w);
    if (unlink(path(w, "wallet.dat"))) fail(st, E_NOT_FOUND, "No wallet in this directory");
    unlink(path(w, "coins"));
}

RustBuffer uniffi_opensy_wallet_core_fn_method_wallethandle_get_receive_address(Wallet *w, RustCallStatus *st) {
    LOCK(w);
    char addr[100];
    if (!check_open(w, st)) return (RustBuffer){0};
    if (!receive_key(w->seed, w->next++, addr)) fail(st, E_CRYPTO, "Key derivation failed");
    else if (!save(w)) fail(st, E_STORAGE, "Cannot write the wallet file");
    return rb_str(addr);
}

RustBuffer uniffi_opensy_wallet_core_fn_method_wallethandle_get_balance(Wallet *w, RustCallStatus *st) {
    LOCK(w);
    uint8_t b[16];
    if (!check_open(w, st)) return (RustBuffer){0};
    put32(b, w->confirmed >> 32); put32(b + 4, w->confirmed);
    put32(b + 8, w->unconfirmed >> 32); put32(b + 12, w->unconfirmed);
    return rb_new(b, 16);
}

void uniffi_opensy_wallet_core_fn_method_wallethandle_sync(Wallet *w, RustCallStatus *st) {
    LOCK(w);
    if (check_open(w, st)) sync_coins(w);
}

int8_t uniffi_opensy_wallet_core_fn_method_wallethandle_is_syncing(Wallet *w, RustCallStatus *st) {
    return 0; /* sync finishes within its call */
}

uint64_t uniffi_opensy_wallet_core_fn_method_wallethandle_estimate_fee(Wallet *w, uint64_t amount, RustBuffer priority, RustCallStatus *st) {
    LOCK(w);
    uint64_t rate = fee_rate(priority), coins[MAX_COINS], fee, sum;
    int conf[MAX_COINS], used;
    if (!check_open(w, st)) return 0;
    select_coins(coins, read_coins(w, coins, conf), amount, rate, &used, &fee, &sum);
    return fee;
}

RustBuffer uniffi_opensy_wallet_core_fn_method_wallethandle_send_transaction(Wallet *w, RustBuffer to, uint64_t amount, RustBuffer priority, RustCallStatus *st) {
    LOCK(w);
    char *dest = rb_take(to), msg[200], txid[65], tmp[4300];
    uint64_t rate = fee_rate(priority), coins[MAX_COINS], fee, sum;
    int conf[MAX_COINS], used, n;
    uint8_t h[32];
    RustBuffer r = {0};
    if (!check_open(w, st)) goto out;
    if (!address_ok(dest)) { fail(st, E_ADDRESS, "Invalid recipient address"); goto out; }
    if (amount == 0) { fail(st, E_TX, "The amount must be above zero"); goto out; }
    if ((n = read_coins(w, coins, conf)) < 0) { fail(st, E_STORAGE, "Too many coins"); goto out; }
    if (!select_coins(coins, n, amount, rate, &used, &fee, &sum)) {
        snprintf(msg, sizeof msg, "Insufficient funds: %" PRIu64 " needed, %" PRIu64 " available", amount + fee, sum);
        fail(st, E_FUNDS, msg);
        goto out;
    }
    snprintf(tmp, sizeof tmp, "%s.tmp", path(w, "coins"));
    FILE *f = fopen(tmp, "w");
    if (!f) { fail(st, E_STORAGE, "Cannot write the coins file"); goto out; }
    for (int i = used; i < n; i++) fprintf(f, "%" PRIu64 " %d\n", coins[i], conf[i]);
    if (sum > amount + fee) fprintf(f, "%" PRIu64 " 0\n", sum - amount - fee);
    if (fclose(f) || rename(tmp, path(w, "coins"))) { fail(st, E_STORAGE, "Cannot write the coins file"); goto out; }
    RAND_bytes(h, 32);
    SHA256(h, 32, h);
    for (int i = 0; i < 32; i++) sprintf(txid + 2 * i, "%02x", h[i]);
    sync_coins(w);
    r = rb_str(txid);
out:
    free(dest);
    return r;
}
